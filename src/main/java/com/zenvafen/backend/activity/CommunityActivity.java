/*
 * Shows one community's detail screen: its header, a paged and searchable list of its devices, and
 * up to three fee schemes that can be viewed, stopped, created or assigned to a device. The
 * community id from the launching intent goes into every request. sendChargeRecordRequest fills
 * communityInforEntity, maxPage, last_id and the device rows, while sendGetPopListRequest fills
 * the parallel listP and listS lists that initPopupWindow renders into a popup. Each endpoint
 * comes from a Constants getter whose value is either the string "false", which skips the request
 * and hides the matching controls, or the URL that is posted to. Network callbacks parse JSON off
 * the UI thread and post view changes back through runOnUiThread, and onResume reruns both queries
 * so every return to this screen reloads.
 */
package com.zenvafen.backend.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.CommunityInforEntity;
import com.zenvafen.backend.entity.DivisionEntity;
import com.zenvafen.backend.entity.RemarkEntity;
import com.zenvafen.backend.entity.SettingPopEntity;
import com.zenvafen.backend.ui.ScrollListView;
import com.zenvafen.backend.utils.CircleTransform;
import com.zenvafen.backend.utils.NetUtils;
import com.zenvafen.backend.utils.SpannableStringUtil;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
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

/**
 * Shared mutable fields tie the flows together: count, maxPage, pagenum, keyword and last_id shape
 * each device query, while flag, flagC, Mid, Rid and Fid record which popup mode is open and which
 * scheme and device the next action targets.
 */
public class CommunityActivity extends BaseActivity {
    /**
     * Rebuilt by every successful non-empty sendChargeRecordRequest and null until then; the edit
     * button, community2, community3, the scheme popup and its actions all read it, so they depend
     * on that first load having finished.
     */
    private CommunityInforEntity communityInforEntity;
    /**
     * Rows shown by MyAdapter. Callers that start a fresh load assign a new empty list first and
     * the success callback appends the page's rows, so that reset is what keeps one page from
     * being added onto the previous one.
     */
    private List<RemarkEntity> list;
    private TextView text1,wy,yw,wy_phone,yw_phone,community1,community2,community3,community4,first,up,down,gotu;
    private String id;
    private String name;
    private TextView mTitle;
    private LinearLayout mLlEdit;
    private ImageView photo;
    private TextView address,num_text,search;
    private EditText search_text;
    private ScrollListView ListView;
    /**
     * Remark id of the device most recently tapped in the list or acted on through its details or
     * fee buttons.
     */
    private String num;
    private MyAdapter myAdapter;
    /**
     * Fee schemes from sendGetPopListRequest in server order; entry i always pairs with listS
     * entry i. Null until the first fee query that returns data.
     */
    private List<SettingPopEntity> listP;
    private PopupWindow popupWindow,popupWindowC;
    /**
     * Popup mode read by initPopupWindow: "1" shows schemes for viewing, stopping and creating;
     * "2", set from a device row, shows them for picking one and confirming with the chose button.
     */
    private String flag="1";
    private View contentView,contentViewC;
    private RelativeLayout backRl1=null;
    private RelativeLayout backRl2=null;
    private RelativeLayout backRl3=null;
    /**
     * Search text sent to the server. It starts as "0", and while it is "0" the success callback
     * appends to the list the caller prepared; once a search runs it holds the trimmed typed text,
     * even an empty string.
     */
    private String keyword="0";
    /**
     * Remark id of the device whose scheme is being set; sendSetRequest sends it as remark_id.
     */
    private String Rid ;
    /**
     * Fee scheme id the next action targets: the scheme to stop in sendDelRequest, or the scheme
     * picked in selection mode for sendSetRequest.
     */
    private String Fid ;
    /**
     * Fee mode id the device currently uses; in selection mode the slot whose id equals it starts
     * selected. It must be non-null whenever flag is "2", since initPopupWindow calls equals on
     * it.
     */
    private String Mid ;
    /**
     * Cleared on every page change and set to a device's remark id by the row buttons.
     */
    private String Nid="";
    /**
     * Page size sent as pagenum. The default "20" is entry 6 of pageN, the same entry the picker
     * preselects.
     */
    private String pagenum="20";
    /**
     * Page-size choices for the picker, stored as strings so a chosen entry can go straight into
     * the request map and the gotu label.
     */
    private List<String> pageN=new ArrayList<>();
    /**
     * Outer pull-to-refresh container; its refreshable ScrollView is what the paging buttons
     * scroll back to the top.
     */
    private PullToRefreshScrollView scrollT;
    private List<DivisionEntity> listD;
    private List<String> listS;
    private RelativeLayout rl1;
    private ScrollView scrollView1;
    /**
     * Stays empty until the first non-empty page; then takes that page's first remark_id and is
     * sent with every later query. No code in this class resets it to empty.
     */
    private String last_id="";
    /**
     * community1 sets it to "1". When it is not "1", the detail buttons open the approval screen
     * instead of the edit screen and the stop buttons stay hidden; a value of "2" also hides New.
     */
    private String flagC="1";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community);
        initView();

    }

    /**
     * Reads the community id and name from the intent, binds every view and wires each button.
     * Buttons whose permission value from Constants is "false" are hidden here. The device
     * ListView is looked up last, and onResume gives it its adapter before the first request.
     */
    private void initView() {
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        name = intent.getStringExtra("name");
        //标题
        mTitle = ((TextView) findViewById(R.id.title));
        mTitle.setText("社区详情");
        mLlEdit = (LinearLayout) findViewById(R.id.ll_edit);
        // Editing is hidden when the modify permission is "false"; the listener is still attached
        // but a gone view takes no clicks.
        if ("false".equals(Constants.getModifyProperty())) {
            mLlEdit.setVisibility(View.GONE);
        }
        // Passes the current property, sales and operator contacts to the change screen, so
        // communityInforEntity must already be loaded. Both Sid and Oid carry the community id.
        mLlEdit.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                bundle.putString("Pname",communityInforEntity.getProperty_name());
                bundle.putString("Pphone",communityInforEntity.getProperty_phone());
                bundle.putString("Pid",communityInforEntity.getProperty_id());
                bundle.putString("Sname",communityInforEntity.getSale_name());
                bundle.putString("Sphone",communityInforEntity.getSale_phone());
                bundle.putString("Sid",id);
                bundle.putString("Oname",communityInforEntity.getOperator_name());
                bundle.putString("Ophone",communityInforEntity.getOperator_phone());
                bundle.putString("Oid",id);
                openActivity(SelectChangeCommunityActivity.class,bundle);
            }
        });
        // Ten page sizes from 5 to 50; their order sets the picker indices used in
        // showPickerView1.
        pageN.add("5");
        pageN.add("6");
        pageN.add("7");
        pageN.add("8");
        pageN.add("9");
        pageN.add("10");
        pageN.add("20");
        pageN.add("30");
        pageN.add("40");
        pageN.add("50");
        text1 = (TextView) findViewById(R.id.text1);
        wy= (TextView) findViewById(R.id.wy);
        yw= (TextView) findViewById(R.id.yw);
        wy_phone= (TextView) findViewById(R.id.wy_phone);
        yw_phone= (TextView) findViewById(R.id.yw_phone);
        photo= (ImageView) findViewById(R.id.photo);
        community1= (TextView) findViewById(R.id.community1);
        community2= (TextView) findViewById(R.id.community2);
        community3= (TextView) findViewById(R.id.community3);
        community4= (TextView) findViewById(R.id.community4);
        address= (TextView) findViewById(R.id.address);
        num_text= (TextView) findViewById(R.id.num);
        // Lets the user select and copy the contract number.
        num_text.setTextIsSelectable(true);
        search_text= (EditText) findViewById(R.id.search_text);
        search= (TextView) findViewById(R.id.search);
        scrollT= (PullToRefreshScrollView) findViewById(R.id.scrollT);
        rl1= (RelativeLayout) findViewById(R.id.rl1);
        // BOTH enables pulling from the top and from the bottom; the listener below runs a
        // different task for each direction.
        scrollT.setMode(PullToRefreshBase.Mode.BOTH);
        search.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A search restarts at page 1 with an empty list, so its results replace the rows
                // now shown.
                count=1;
                list= new ArrayList<>();
                keyword=search_text.getText().toString().trim();
                sendChargeRecordRequest();
            }
        });
        // community1 is hidden when the Yyfa permission is off, and its click checks the same
        // permission again before doing anything.
        if (Constants.getYyfa()==false){
            community1.setVisibility(View.GONE);
        }
        community1.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constants.getYyfa()==false){
                    showToast("没有该功能的权限！");
                }else {
                    // Both flags go to "1" before the popup is built, so initPopupWindow renders
                    // manage mode with details and stop buttons and the edit screen for details.
                    flagC="1";
                    flag="1";
                    initPopupWindow();
                    showPopWindow();
                }
            }
        });
        // community2 is hidden when the community config value is "false", and its click repeats
        // that check and shows a no-permission toast instead.
        if ("false".equals(Constants.getCommunityConfig())){
            community2.setVisibility(View.GONE);
        }
        community2.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("false".equals(Constants.getCommunityConfig())){
                    showToast("没有该功能的权限！");
                }else {
                    Bundle bundle=new Bundle();
                    // The whole community entity goes to the replace screen as a Serializable,
                    // together with the community id.
                    bundle.putSerializable("listC",communityInforEntity);
                    bundle.putString("id",id);
                    openActivity(ReplaceCommunityInfoActivity.class,bundle);
                }
            }
        });
        // community3 is hidden when the Spxg permission is off.
        if (Constants.getSpxg()==false){
            community3.setVisibility(View.GONE);
        }
        community3.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                bundle.putString("id",id);
                // Sends the scheme count, then each scheme and its month-card text under numbered
                // keys; e.g. two schemes give list1, list2, descript1 and descript2. Only sizes 1
                // to 3 add entries, other sizes send the count alone. listP must already be loaded
                // by sendGetPopListRequest.
                bundle.putString("size",listP.size()+"");
                if (listP.size()==1){
                    bundle.putSerializable("list1",listP.get(0));
                    bundle.putString("descript1",listS.get(0));
                }else if (listP.size()==2){
                    bundle.putSerializable("list1",listP.get(0));
                    bundle.putSerializable("list2",listP.get(1));
                    bundle.putString("descript1",listS.get(0));
                    bundle.putString("descript2",listS.get(1));
                }else if (listP.size()==3){
                    bundle.putSerializable("list1",listP.get(0));
                    bundle.putSerializable("list2",listP.get(1));
                    bundle.putSerializable("list3",listP.get(2));
                    bundle.putString("descript1",listS.get(0));
                    bundle.putString("descript2",listS.get(1));
                    bundle.putString("descript3",listS.get(2));
                }
                // The proportion, divide and electric price settings from the current community go
                // along for every size.
                bundle.putString("is_proportion",communityInforEntity.getIs_proportion());
                bundle.putString("is_divide",communityInforEntity.getIs_divide());
                bundle.putString("electric_price",communityInforEntity.getElectric_price());
                openActivity(ApprovalListActivity.class,bundle);

            }
        });
        // community4 is hidden when the add-equipment value is "false", and the click repeats the
        // check.
        if ("false".equals(Constants.getAddEquipmentCenter())){
            community4.setVisibility(View.GONE);
        }
        community4.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("false".equals(Constants.getAddEquipmentCenter())){
                    showToast("没有该功能的权限！");
                }else {
                Bundle bundle=new Bundle();
                bundle.putString("id",id);
                // Opens the device-creation screen with flag "C" and this community's id.
                bundle.putString("flag","C");
                openActivity(CreatEquipmentActivity.class,bundle);}
            }
        });
        first= (TextView) findViewById(R.id.first);
        up= (TextView) findViewById(R.id.up);
        down= (TextView) findViewById(R.id.down);
        gotu= (TextView) findViewById(R.id.gotu);
        first.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes to page 1: clears Nid, scrolls the outer view to the top and reloads with
                // an empty list.
                Nid="";
                count=1;
                scrollView1 = scrollT.getRefreshableView();
                scrollView1.smoothScrollTo(0, 0);
                list= new ArrayList<>();
                sendChargeRecordRequest();
            }
        });
        up.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back one page unless already on page 1; e.g. count 3 becomes 2 and page 2
                // is fetched into an empty list.
                if (count>1){
                    Nid="";
                    count--;
                    scrollView1 = scrollT.getRefreshableView();
                    scrollView1.smoothScrollTo(0, 0);
                    list= new ArrayList<>();
                    sendChargeRecordRequest();
                }else {
                    showToast("没有上一页！");
                }
            }
        });
        down.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // maxPage comes from last_page in the latest response and starts at 0, so before
                // any load this branch always toasts. With count 4 and maxPage 5, a tap loads page
                // 5 and the next tap toasts.
                if (count>=maxPage){
                    showToast("当前已是最大页码！");
                }else {
                    count++;
                    Nid="";
                    scrollView1 = scrollT.getRefreshableView();
                    scrollView1.smoothScrollTo(0, 0);
                    list= new ArrayList<>();
                    sendChargeRecordRequest();
                }
            }
        });
        gotu.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the page-size picker; choosing a size reloads from page 1.
                showPickerView1();
            }
        });
        scrollT.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                // Pulling down shows rl1 again, stamps the header with the current date and time,
                // and lets GetDataTaska reload the current page after a short delay.
                rl1.setVisibility(View.VISIBLE);
                String label = DateUtils.formatDateTime(getApplicationContext(),
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                new GetDataTaska().execute();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                // Pulling up hides rl1 and runs GetDataTask, which only closes the footer after a
                // delay; moving between pages is done with the buttons.
                rl1.setVisibility(View.GONE);
                new GetDataTask().execute();
            }
        });
        // Sets the header and footer texts once, before any pull can happen.
        initIndicator();
        // Looked up at the end of initView, before onResume assigns its adapter.
        ListView = (ScrollListView) findViewById(R.id.ListView);
    }

    /**
     * Shows the bottom action sheet; popupWindowC must already have been built by
     * initPopupWindowClick.
     */
    private void showPopWindowClick() {
        View rootview = LayoutInflater.from(CommunityActivity.this).inflate(R.layout.popwindow_click_layout, null);
        popupWindowC.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Builds a full-screen sheet of four actions plus close. Each action dismisses the sheet
     * first, then opens its screen or the scheme popup.
     */
    private void initPopupWindowClick(){
        contentViewC = LayoutInflater.from(this).inflate(R.layout.approval_click_layout, null, false);
        int w = ViewGroup.LayoutParams.MATCH_PARENT;
        popupWindowC = new PopupWindow(contentViewC, w, w);
        popupWindowC.setBackgroundDrawable(new BitmapDrawable());
        popupWindowC.setFocusable(true);// 设置允许在外点击消失
        popupWindowC.setOutsideTouchable(true);
        popupWindowC.setTouchable(true);
        // 设置动画效果
        popupWindowC.setAnimationStyle(R.style.MyPopWindowAnim);
        TextView Recharge = (TextView) contentViewC.findViewById(R.id.infor_Recharge);
        TextView Charge = (TextView) contentViewC.findViewById(R.id.infor_Charge);
        TextView Refund = (TextView) contentViewC.findViewById(R.id.infor_Refund);
        TextView close = (TextView) contentViewC.findViewById(R.id.close);
        TextView mongy_info = (TextView) contentViewC.findViewById(R.id.money_info);
        mongy_info.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowC.dismiss();
                Bundle bundle=new Bundle();
                bundle.putString("id",id);
                openActivity(ApprovalDelEqunipmentActivity.class,bundle);
            }
        });
        // Reopens the scheme popup using the current flag and flagC, so it shows whichever mode
        // was last set.
        Recharge.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowC.dismiss();
                initPopupWindow();
                showPopWindow();
            }
        });
        Charge.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowC.dismiss();
                Bundle bundle=new Bundle();
                // is_proportion "0" chooses flag "C" and any other value "M"; the proportion,
                // divide and price settings go along either way.
                if ("0".equals(communityInforEntity.getIs_proportion())){
                    bundle.putString("flag","C");
                }else {
                    bundle.putString("flag","M");
                }
                bundle.putString("is_proportion",communityInforEntity.getIs_proportion());
                bundle.putString("is_divide",communityInforEntity.getIs_divide());
                bundle.putString("electric_price",communityInforEntity.getElectric_price());
                bundle.putString("id",id);
                openActivity(ApprovalDivisionActivity.class,bundle);
            }
        });
        Refund.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowC.dismiss();
                Bundle bundle=new Bundle();
                bundle.putString("id",id);
                openActivity(ApprovalReAddEquipmentActivity.class,bundle);
            }
        });
        close.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowC.dismiss();
            }
        });

    }

    private void showPickerView1() {// 弹出选择器

        // Single-column picker over pageN that starts on index 6 ("20") and closes only through
        // its own buttons, not by tapping outside.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                gotu.setText(pageN.get(options1) + "条");
                // options1 indexes pageN; e.g. picking index 3 labels gotu with "8" plus the unit,
                // sets pagenum to "8" and reloads from page 1 at the top.
                pagenum = pageN.get(options1);
                count=1;
                scrollView1 = scrollT.getRefreshableView();
                scrollView1.smoothScrollTo(0, 0);
                list= new ArrayList<>();
                sendChargeRecordRequest();
            }
        })
                .setSelectOptions( 6)//默认选中项
                .setOutSideCancelable(false)//点击背的地方返回不消失
                .build();
        // One level only, so option2 and options3 are ignored in the callback.
        pvOptions.setPicker(pageN);
        pvOptions.show();
    }

    /**
     * The start proxy (true, false) sets the header texts shown when pulling down, and the end
     * proxy (false, true) sets the footer texts shown when pulling up.
     */
    private void initIndicator() {
        ILoadingLayout startLabels = scrollT.getLoadingLayoutProxy(
                true, false);
        startLabels.setPullLabel("刷新当前页...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新...");// 刷新时
        startLabels.setReleaseLabel("放开执行刷新...");// 下来达到一定距离时，显示的提示

        ILoadingLayout endLabels = scrollT.getLoadingLayoutProxy(false,
                true);
        endLabels.setPullLabel("下拉加载下一页内容...");// 刚下拉时，显示的提示
        endLabels.setRefreshingLabel("正在加载...");// 刷新时
        endLabels.setReleaseLabel("放开执行加载...");// 下来达到一定距离时，显示的提示
    }
    @Override
    protected void onResume() {
        // Every resume, including the first after onCreate and each return from a child screen,
        // rebuilds the list and adapter and reruns both queries.
        super.onResume();
        // A new list and adapter drop the old rows; count is kept, so the same page is refetched
        // with the current size and keyword.
        list= new ArrayList<>();
        myAdapter=new MyAdapter();
        myAdapter.setDatas(list);
        // The adapter must be in place before the request starts, because the success callback
        // notifies myAdapter.
        ListView.setAdapter(myAdapter);
        sendChargeRecordRequest();
        sendGetPopListRequest();
    }
    /**
     * Fetches the community's fee schemes into listP and listS. Result 200 with data replaces both
     * lists, 203 logs the user out, and any other code toasts the server's msg.
     */
    private void sendGetPopListRequest() {
        showLoadingDialog("正在查询,请稍后...");
        // The sorted map keeps the request keys in alphabetical order.
        Map<String, String> map = new ConcurrentSkipListMap<String, String>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("community_id",id);//社区ID
        // A "false" value means there is no endpoint: the dialog just closes and listP and listS
        // keep their previous contents.
        if ("false".equals(Constants.getFindPayScheme())){
            dismissLoadingDialog();
        }else {
        String url = Constants.getFindPayScheme();
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                // The dialog closes before parsing, so it also disappears when the body turns out
                // to be malformed.
                dismissLoadingDialog();
                final String json =response.body().string();
                Log.i("code30", json + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String remsg = jsonObject.getString("result_code");
                    if("200".equals(remsg)) {
                        JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));
                        // An empty data object leaves listP and listS as they were and only
                        // toasts.
                        if (jsonObject1.length() <= 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                }
                            });
                        } else {
                            JSONArray jsonArray=jsonObject1.getJSONArray("fee_list");
                            // Both lists are replaced before filling and only ever grow together,
                            // so index i of each always refers to the same scheme.
                            listP= new ArrayList<>();
                            listS= new ArrayList<>();
                            // This loop runs on the network callback thread and writes the fields
                            // directly; initPopupWindow reads them later on the UI thread.
                            for (int i=0;i<jsonArray.length();i++){
                                JSONObject jsonObject2= (JSONObject) jsonArray.get(i);
                                SettingPopEntity settingPopEntity=new SettingPopEntity();
                                settingPopEntity.setId(jsonObject2.getString("fee_id"));
                                settingPopEntity.setCommunity_id(jsonObject2.getString("community_id"));
                                settingPopEntity.setFee_scheme(jsonObject2.getString("fee_scheme"));
                                settingPopEntity.setGeneral_price(jsonObject2.getString("general_price"));
                                settingPopEntity.setMember_card_id(jsonObject2.getString("member_card_id"));
                                settingPopEntity.setMonth_card_scheme(jsonObject2.getString("month_card_scheme"));
                                settingPopEntity.setPower_detail(jsonObject2.getString("power_detail"));
                                settingPopEntity.setMonth_card_id(jsonObject2.getString("month_card_id"));
                                settingPopEntity.setDisplay_power_scheme(jsonObject2.getString("display_power_scheme"));
                                settingPopEntity.setPower_rank(jsonObject2.getString("power_rank"));
                                settingPopEntity.setPower_limit(jsonObject2.getString("power_limit"));
                                settingPopEntity.setMember_price(jsonObject2.getString("member_price"));
                                settingPopEntity.setMember_money(jsonObject2.getString("member_money"));
                                settingPopEntity.setProgramme(jsonObject2.getString("programme"));
                                settingPopEntity.setIn_use(jsonObject2.getString("in_use"));
                                settingPopEntity.setElectric_price(jsonObject2.getString("electric_price"));
                                // month_card_scheme "0" stores an empty description. Otherwise the
                                // month_detail descripts are joined with newlines and no trailing
                                // one, e.g. "A", "B", "C" gives "A\nB\nC".
                                if ("0".equals(jsonObject2.getString("month_card_scheme"))){
                                    listS.add("");
                                }else {
                                    JSONArray jsonArray1=jsonObject2.getJSONArray("month_detail");
                                    String s="";
                                    for (int j=0;j<jsonArray1.length();j++){
                                        JSONObject jsonObject3= (JSONObject) jsonArray1.get(j);
                                        if (j==jsonArray1.length()-1){
                                            s=s+jsonObject3.getString("descript");
                                        }else {
                                            s=s+jsonObject3.getString("descript")+"\n";
                                        }
                                    }
                                    listS.add(s);
                                }
                                listP.add(settingPopEntity);
                            }
                        }
                    }else if ("203".equals(remsg)){
                        // Result 203 logs the user out on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(CommunityActivity.this);
                            }
                        });
                    }
                    else{
                        final String msg = jsonObject.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only logged; listP and listS may hold just the schemes
                    // parsed before the error.
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                // On network failure the dialog closes and a connection toast shows; listP keeps
                // its old value.
                dismissLoadingDialog();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("请连接网络再进行操作！");
                    }
                });
            }
        });}
    }


    /**
     * count is the 1-based page sent as page; maxPage is last_page from the latest response and
     * bounds the down button.
     */
    private int count = 1,maxPage=0;
    /**
     * Posts the device page query. On result 200 with data it rebuilds communityInforEntity,
     * updates maxPage and last_id and appends the page's rows on the UI thread; 203 logs out and
     * other codes toast msg. Unlike the other requests it shows no loading dialog.
     */
    private void sendChargeRecordRequest() {
        Map<String, String> map = new ConcurrentSkipListMap<String, String>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        // count goes out as a decimal string, e.g. page "3".
        map.put("page","" + count);
        map.put("community_id",id);
        map.put("keyword", keyword);
        map.put("pagenum", pagenum);
        map.put("last_id", last_id);
        // With a "false" value no request is sent and list keeps whatever the caller set, often a
        // new empty list.
        if ("false".equals(Constants.getCommunityDetails())){
            dismissLoadingDialog();
        }else {
            String url = Constants.getCommunityDetails();
            NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {

                @Override
                public void success(Call call, Response response) throws IOException {
                    // The body can be read only once, so it is kept in json for parsing and
                    // logging.
                    final String json = response.body().string();
                    Log.i("code30", json + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        String remsg = jsonObject.getString("result_code");
                        if ("200".equals(remsg)) {

                            JSONObject data = new JSONObject(jsonObject.getString("data"));
                            // An empty data object toasts and rebinds the current list, which a
                            // caller may already have emptied.
                            if ((data.length() <= 0)) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast("没有查询到数据");
                                        myAdapter.setDatas(list);
                                        myAdapter.notifyDataSetChanged();
                                    }
                                });
                            } else {
                                // With a keyword other than "0", a new list is started here so the
                                // result replaces the current rows; this runs on the network
                                // thread before the UI-thread append below.
                                if (!"0".equals(keyword)){
                                    list= new ArrayList<>();
                                }
                                // property_info becomes a new entity on each load, replacing the
                                // one the buttons read.
                                JSONObject jsonObject2=new JSONObject(data.getString("property_info"));
                                communityInforEntity=new CommunityInforEntity();
                                communityInforEntity.setProvince(jsonObject2.getString("province"));
                                communityInforEntity.setCity(jsonObject2.getString("city"));
                                communityInforEntity.setArea(jsonObject2.getString("area"));
                                communityInforEntity.setAddress(jsonObject2.getString("address"));
                                communityInforEntity.setOperator_id(jsonObject2.getString("operator_id"));
                                communityInforEntity.setProperty_phone(jsonObject2.getString("property_phone"));
                                communityInforEntity.setDoor_img_url(jsonObject2.getString("door_img_url"));
                                communityInforEntity.setCommunity_name(jsonObject2.getString("community_name"));
                                communityInforEntity.setProperty_id(jsonObject2.getString("property_id"));
                                communityInforEntity.setProperty_name(jsonObject2.getString("property_name"));
                                communityInforEntity.setOperator_phone(jsonObject2.getString("operator_phone"));
                                communityInforEntity.setOperator_name(jsonObject2.getString("operator_name"));
                                communityInforEntity.setTime_rank(jsonObject2.getString("time_rank"));
                                communityInforEntity.setMin_money(jsonObject2.getString("min_money"));
                                communityInforEntity.setSign_equipt_num(jsonObject2.getString("sign_equipt_num"));
                                communityInforEntity.setPower_remind(jsonObject2.getString("power_remind"));
                                communityInforEntity.setPlug_remind(jsonObject2.getString("plug_remind"));
                                communityInforEntity.setDispaly_member_info(jsonObject2.getString("dispaly_member_info"));
                                communityInforEntity.setDisplay_month_card_info(jsonObject2.getString("display_month_card_info"));
                                communityInforEntity.setContract_num(jsonObject2.getString("contract_num"));
                                communityInforEntity.setHave_ammeter(jsonObject2.getString("have_ammeter"));
                                communityInforEntity.setAmmeter_type(jsonObject2.getString("ammeter_type"));
                                communityInforEntity.setIs_divide(jsonObject2.getString("is_divide"));
                                communityInforEntity.setIs_proportion(jsonObject2.getString("is_proportion"));
                                communityInforEntity.setElectric_price(jsonObject2.getString("electric_price"));
                                communityInforEntity.setFull_stop(jsonObject2.getString("full_stop"));
                                communityInforEntity.setOutdoor_column(jsonObject2.getString("outdoor_column"));
                                communityInforEntity.setIndoor_column(jsonObject2.getString("indoor_column"));
                                communityInforEntity.setOutdoor_no_column(jsonObject2.getString("outdoor_no_column"));
                                communityInforEntity.setIndoor_no_column(jsonObject2.getString("indoor_no_column"));
                                communityInforEntity.setSale_id(jsonObject2.getString("sale_id"));
                                communityInforEntity.setSale_name(jsonObject2.getString("sale_name"));
                                communityInforEntity.setSale_phone(jsonObject2.getString("sale_phone"));
                                communityInforEntity.setIs_discount(jsonObject2.getString("is_discount"));
                                communityInforEntity.setRise_msg(jsonObject2.getString("rise_msg"));
                                communityInforEntity.setAdd_num(jsonObject2.getString("add_num"));
                                communityInforEntity.setIs_show_add(jsonObject2.getString("is_show_add"));
                                communityInforEntity.setInvoice(jsonObject2.getString("invoice"));
                                communityInforEntity.setIs_show_invoice(jsonObject2.getString("is_show_invoice"));

                                JSONObject jsonObject1 = new JSONObject(data.getString("equipment_info"));
                                // last_page sets the bound the down button checks; parseInt needs
                                // a plain integer string here.
                                maxPage= Integer.parseInt(jsonObject1.getString("last_page"));
                                JSONArray userList = jsonObject1.getJSONArray("list");
                                // Rows are parsed into a local list off the UI thread and only
                                // added to list inside the runOnUiThread block.
                                final List<RemarkEntity> rows = new ArrayList<>();
                                for (int i = 0; i < userList.length(); i++) {
                                    JSONObject jsonObject3 = (JSONObject) userList.get(i);
                                    RemarkEntity remarkEntity = new RemarkEntity();
                                    remarkEntity.setRemark_id(jsonObject3.getString("remark_id"));
                                    // Only the first row of a page can fill last_id, and only
                                    // while last_id is still empty.
                                    if (i==0&&"".equals(last_id)){
                                        last_id=jsonObject3.getString("remark_id");
                                    }
                                    remarkEntity.setNumber(jsonObject3.getString("number"));
                                    // The device's display name comes from the "community" key of
                                    // each row.
                                    remarkEntity.setEquipment_alias(jsonObject3.getString("community"));
                                    remarkEntity.setFee_mode_id(jsonObject3.getString("fee_mode_id"));
                                    remarkEntity.setInstall_detail_img(jsonObject3.getString("install_detail_img"));
                                    remarkEntity.setProgramme(jsonObject3.getString("programme"));
                                    rows.add(remarkEntity);
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        text1.setText(communityInforEntity.getCommunity_name());
                                        // The address is province, city, area and street
                                        // concatenated with no separator.
                                        address.setText(communityInforEntity.getProvince()+communityInforEntity.getCity()
                                                +communityInforEntity.getArea()+communityInforEntity.getAddress());
                                        num_text.setText("合同编号:"+communityInforEntity.getContract_num());
                                        wy.setText("物业经理:"+communityInforEntity.getProperty_name());
                                        yw.setText("运维人员:"+communityInforEntity.getOperator_name());
                                        // Both contact numbers become tappable phone links.
                                        SpannableStringUtil.setTelUrl(CommunityActivity.this,wy_phone,communityInforEntity.getProperty_phone());
                                        SpannableStringUtil.setTelUrl(CommunityActivity.this,yw_phone,communityInforEntity.getOperator_phone());
                                        // An empty image url or the text "null" falls back to the
                                        // app logo; any other value is loaded by Picasso and
                                        // cropped to a circle.
                                        if ("".equals(communityInforEntity.getDoor_img_url())||"null".equals(communityInforEntity.getDoor_img_url())){
                                            photo.setImageResource(R.mipmap.logo_app);
                                        }else {
                                            Picasso.with(CommunityActivity.this).load(communityInforEntity.getDoor_img_url()).transform(new CircleTransform()).into(photo);
                                        }
                                        // Appends to whatever list the field holds now, so a
                                        // caller that reset it while the request was in flight
                                        // gets only these rows.
                                        if (list != null) {
                                            list.addAll(rows);
                                            myAdapter.setDatas(list);
                                            myAdapter.notifyDataSetChanged();
                                            // The item listener is set again on each load and
                                            // stores the tapped row's remark id in num.
                                            ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 点击卡List里面的item项
                                                @Override
                                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                    num = list.get(position).getRemark_id();
                                                }
                                            });
                                        }
                                    }
                                });
                            }

                        }else if ("203".equals(remsg)){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Logout(CommunityActivity.this);
                                }
                            });
                        }
                        else {
                            // Any code other than 200 and 203 toasts the server's msg, leaving the
                            // list and header untouched.
                            final String msg = jsonObject.getString("msg");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(msg);
                                }
                            });
                        }

                    } catch (JSONException e) {
                        // A parse error is logged and shown as a no-data toast; fields set before
                        // the error keep their new values.
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast("没有查询到数据");
                            }
                        });
                    }
                }

                @Override
                public void failed(Call call, IOException e) {
                    // Network failure only toasts; there is no loading dialog to close in this
                    // request.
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

    public void finishAc(View view){
        // overridePendingTransition comes after finish() so the custom slide animation applies to
        // this exit.
        finish();
        overridePendingTransition(R.anim.finish_left_in,R.anim.finish_left_out);
    }

    /**
     * Shows the scheme popup at the left edge; popupWindow is created in initPopupWindow, which
     * must run first.
     */
    private void showPopWindow() {
        View rootview = LayoutInflater.from(CommunityActivity.this).inflate(R.layout.popwindow_set_layout, null);
        popupWindow.showAtLocation(rootview, Gravity.LEFT, 0, 0);
    }

    /**
     * Builds a new scheme popup on each call from listP, flag and flagC. The first three schemes
     * fill three fixed slots; in manage mode ("1") each slot offers details and stop, and in
     * selection mode ("2") the device's current scheme is preselected and chose submits the pick.
     * communityInforEntity must be loaded.
     */
    private void initPopupWindow(){
        contentView = LayoutInflater.from(this).inflate(R.layout.popwindow_set_layout, null, false);
        int w = ViewGroup.LayoutParams.MATCH_PARENT;
        popupWindow = new PopupWindow(contentView, w, w);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);// 设置允许在外点击消失
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        // 设置动画效果
        popupWindow.setAnimationStyle(R.style.MyPopWindowAnim);
        TextView close = (TextView) contentView.findViewById(R.id.close);
        TextView New = (TextView) contentView.findViewById(R.id.New);
        final TextView chose = (TextView) contentView.findViewById(R.id.chose);
        final TextView text_msg = (TextView) contentView.findViewById(R.id.text_msg);
        backRl1= (RelativeLayout) contentView.findViewById(R.id.backRl1);
        backRl2= (RelativeLayout) contentView.findViewById(R.id.backRl2);
        backRl3= (RelativeLayout) contentView.findViewById(R.id.backRl3);
        // Shows the community's rise_msg text at the top of the popup.
        text_msg.setText(communityInforEntity.getRise_msg());
        if (listP != null && listP.size()>0) {
            for (int i=0;i<listP.size();i++) {
                // Index 0 fills slot 1, index 1 slot 2, and every higher index slot 3, so with
                // more than three schemes the last one ends up in slot 3.
                if (i==0){
                    final TextView titleNum1 = (TextView) contentView.findViewById(R.id.titleNum1);
                    final TextView popInfo1 = (TextView) contentView.findViewById(R.id.popInfo1);
                    final TextView lineT1= (TextView) contentView.findViewById(R.id.lineT1);
                    final TextView inner1= (TextView) contentView.findViewById(R.id.inner1);
                    final TextView inner2= (TextView) contentView.findViewById(R.id.inner2);
                    final TextView inner3= (TextView) contentView.findViewById(R.id.inner3);
                    final TextView inner4= (TextView) contentView.findViewById(R.id.inner4);
                    final TextView text1= (TextView) contentView.findViewById(R.id.text1);
                    final TextView text2= (TextView) contentView.findViewById(R.id.text2);
                    final TextView text3= (TextView) contentView.findViewById(R.id.text3);
                    final TextView text4= (TextView) contentView.findViewById(R.id.text4);
                    final TextView popInfo1_1 = (TextView) contentView.findViewById(R.id.popInfo1_1);
                    titleNum1.setText("资费方案"+listP.get(i).getProgramme());
                    // Manage mode shows the stop button only for a scheme whose in_use is "1" and
                    // shows details; selection mode hides both and shows chose.
                    if ("1".equals(flag)){
                        if ("1".equals(listP.get(i).getIn_use())){
                            popInfo1_1.setVisibility(View.VISIBLE);
                        }else {
                            popInfo1_1.setVisibility(View.INVISIBLE);
                        }
                        popInfo1.setVisibility(View.VISIBLE);
                        chose.setVisibility(View.INVISIBLE);
                    }else {
                        popInfo1.setVisibility(View.GONE);
                        popInfo1_1.setVisibility(View.INVISIBLE);
                        chose.setVisibility(View.VISIBLE);
                        // In selection mode a slot whose id matches the device's Mid starts
                        // selected and becomes Fid, so pressing chose without tapping keeps that
                        // scheme.
                        if (Mid.equals(listP.get(i).getId())){
                            Fid=listP.get(i).getId();
                            backRl1.setSelected(true);
                        }
                    }
                    // A delete permission of "false" hides stop after the mode logic above,
                    // overriding what it set.
                    if ("false".equals(Constants.getDeleteFeeModel())){
                        popInfo1_1.setVisibility(View.INVISIBLE);
                    }
                    popInfo1_1.setOnClickListener(new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(CommunityActivity.this);
                            builder.setIcon(R.mipmap.logo);
                            builder.setTitle("停用计费方案" );
                            builder.setMessage( "是否停用计费方案" );
                            builder.setPositiveButton( "是"
                                    , new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // Confirming targets this slot's scheme through Fid,
                                            // which sendDelRequest then posts.
                                            Fid=listP.get(0).getId();
                                            sendDelRequest();
                                        }
                                    });
                            builder.setNegativeButton( "否"
                                    , new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            builder.show();
                        }
                    });
                    // general_price is stored in hundredths and divided by 100 for display, with
                    // thousands grouping and at most two decimals. For example, "123456" shows as
                    // "￥1,234.56/h" and "150" as "￥1.5/h". An empty or "null" price shows a bare
                    // "0", and any other non-numeric price throws NumberFormatException.
                    DecimalFormat df=new DecimalFormat("#,###.##");
                    // fee_scheme "1" shows off, "2" shows member, and any other value shows new
                    // member.
                    if ("1".equals(listP.get(i).getFee_scheme())){
                        inner1.setText("关闭");
                    }else if ("2".equals(listP.get(i).getFee_scheme())){
                        inner1.setText("会员");
                    }
                    else {
                        inner1.setText("新会员");
                    }
                    // month_card_scheme "0" shows off, "1" shows in use, and any other value shows
                    // forced use.
                    if ("0".equals(listP.get(i).getMonth_card_scheme())){
                        inner2.setText("关闭");
                    }else if ("1".equals(listP.get(i).getMonth_card_scheme())) {
                        inner2.setText("使用");
                    }else {
                        inner2.setText("强制使用");
                    }
                    // display_power_scheme "0" shows off, "1" shows the default plan, and any
                    // other value shows a custom plan.
                    if ("0".equals(listP.get(i).getDisplay_power_scheme())){
                        inner3.setText("关闭");
                    }else if ("1".equals(listP.get(i).getDisplay_power_scheme())){
                        inner3.setText("默认方案");
                    }else {
                        inner3.setText("自定义方案");
                    }
                    if ("".equals(listP.get(i).getGeneral_price())||"null".equals(listP.get(i).getGeneral_price())){
                        inner4.setText("0");
                    }else {
                        inner4.setText("￥" + df.format(Double.parseDouble(listP.get(i).getGeneral_price()) / 100) + "/h");
                    }
                    // Without the Ckxq permission the details button is invisible but keeps its
                    // place in the layout.
                    if (Constants.getCkxq()==false){
                        popInfo1.setVisibility(View.INVISIBLE);
                    }
                    popInfo1.setOnClickListener(new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With flagC "1" details open the edit screen in modify mode;
                            // otherwise they open the approval screen with the scheme id as Fid.
                            // The description goes through a static field, so it is assigned
                            // before openActivity.
                            if ("1".equals(flagC)){
                                Bundle bundle=new Bundle();
                                bundle.putString("id",id);
                                BillingSchemeCommunityActivity.descript=listS.get(0);
                                bundle.putString("flag","modify");
                                bundle.putString("is_divide",communityInforEntity.getIs_divide());
                                bundle.putString("num",listP.get(0).getProgramme());
                                bundle.putSerializable("list",listP.get(0));
                                openActivity(BillingSchemeCommunityActivity.class,bundle);
                            }else {
                                Bundle bundle=new Bundle();
                                bundle.putString("id",id);
                                bundle.putString("num",listP.get(0).getProgramme());
                                bundle.putString("Fid",listP.get(0).getId());
                                ApprovalBillingSchemeActivity.descript=listS.get(0);
                                bundle.putSerializable("list",listP.get(0));
                                openActivity(ApprovalBillingSchemeActivity.class,bundle);
                            }
                            popupWindow.dismiss();
                        }
                    });
                    // When flagC is not "1" the stop button stays hidden whatever in_use says.
                    if (!"1".equals(flagC)){
                        popInfo1_1.setVisibility(View.INVISIBLE);
                    }
                    // A slot becomes visible only when a scheme fills it.
                    backRl1.setVisibility(View.VISIBLE);
                }else if (1==i){
                    // Slot 2 follows the same rules as slot 1, bound to index 1 and the second set
                    // of views.
                    final TextView titleNum2 = (TextView) contentView.findViewById(R.id.titleNum2);
                    final TextView popInfo2 = (TextView) contentView.findViewById(R.id.popInfo2);
                    final TextView lineT2= (TextView) contentView.findViewById(R.id.lineT2);
                    final TextView inner5= (TextView) contentView.findViewById(R.id.inner5);
                    final TextView inner6= (TextView) contentView.findViewById(R.id.inner6);
                    final TextView inner7= (TextView) contentView.findViewById(R.id.inner7);
                    final TextView inner8= (TextView) contentView.findViewById(R.id.inner8);
                    final TextView text5= (TextView) contentView.findViewById(R.id.text5);
                    final TextView text6= (TextView) contentView.findViewById(R.id.text6);
                    final TextView text7= (TextView) contentView.findViewById(R.id.text7);
                    final TextView text8= (TextView) contentView.findViewById(R.id.text8);
                    final TextView popInfo2_2 = (TextView) contentView.findViewById(R.id.popInfo2_2);
                    titleNum2.setText("资费方案"+listP.get(i).getProgramme());
                    if ("1".equals(flag)){
                        if ("1".equals(listP.get(i).getIn_use())){
                            popInfo2_2.setVisibility(View.VISIBLE);
                        }else {
                            popInfo2_2.setVisibility(View.INVISIBLE);
                        }
                        popInfo2.setVisibility(View.VISIBLE);
                        chose.setVisibility(View.INVISIBLE);
                    }else {
                        popInfo2.setVisibility(View.GONE);
                        popInfo2_2.setVisibility(View.INVISIBLE);
                        chose.setVisibility(View.VISIBLE);
                        // Preselects slot 2 in selection mode when it holds the device's current
                        // scheme.
                        if (Mid.equals(listP.get(i).getId())){
                            Fid=listP.get(i).getId();
                            backRl2.setSelected(true);
                        }
                    }
                    if ("false".equals(Constants.getDeleteFeeModel())){
                        popInfo2_2.setVisibility(View.INVISIBLE);
                    }
                    popInfo2_2.setOnClickListener(new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(CommunityActivity.this);
                            builder.setIcon(R.mipmap.logo);
                            builder.setTitle("停用计费方案" );
                            builder.setMessage( "是否停用计费方案" );
                            builder.setPositiveButton( "是"
                                    , new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // Confirming stops the second scheme.
                                            Fid=listP.get(1).getId();
                                            sendDelRequest();
                                        }
                                    });
                            builder.setNegativeButton( "否"
                                    , new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            builder.show();
                        }
                    });
                    // Same hundredths-to-currency formatting as slot 1.
                    DecimalFormat df=new DecimalFormat("#,###.##");
                    if ("1".equals(listP.get(i).getFee_scheme())){
                        inner5.setText("关闭");
                    }else if ("2".equals(listP.get(i).getFee_scheme())){
                        inner5.setText("会员");
                    }
                    else {
                        inner5.setText("新会员");
                    }
                    if ("0".equals(listP.get(i).getMonth_card_scheme())){
                        inner6.setText("关闭");
                    }else if ("1".equals(listP.get(i).getMonth_card_scheme())) {
                        inner6.setText("使用");
                    }else {
                        inner6.setText("强制使用");
                    }
                    if ("0".equals(listP.get(i).getDisplay_power_scheme())){
                        inner7.setText("关闭");
                    }else if ("1".equals(listP.get(i).getDisplay_power_scheme())){
                        inner7.setText("默认方案");
                    }else {
                        inner7.setText("自定义方案");
                    }
                    if ("".equals(listP.get(i).getGeneral_price())||"null".equals(listP.get(i).getGeneral_price())){
                        inner8.setText("0");
                    }else {
                        inner8.setText("￥" + df.format(Double.parseDouble(listP.get(i).getGeneral_price()) / 100) + "/h");
                    }
                    if (Constants.getCkxq()==false){
                        popInfo2.setVisibility(View.INVISIBLE);
                    }
                    popInfo2.setOnClickListener(new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same details routing as slot 1, for the second scheme.
                            if ("1".equals(flagC)){
                                Bundle bundle=new Bundle();
                                bundle.putString("id",id);
                                BillingSchemeCommunityActivity.descript=listS.get(1);
                                bundle.putString("flag","modify");
                                bundle.putString("is_divide",communityInforEntity.getIs_divide());
                                bundle.putString("num",listP.get(1).getProgramme());
                                bundle.putSerializable("list",listP.get(1));
                                openActivity(BillingSchemeCommunityActivity.class,bundle);
                            }else {
                                Bundle bundle=new Bundle();
                                bundle.putString("id",id);
                                bundle.putString("num",listP.get(1).getProgramme());
                                bundle.putString("Fid",listP.get(1).getId());
                                ApprovalBillingSchemeActivity.descript=listS.get(1);
                                bundle.putSerializable("list",listP.get(1));
                                openActivity(ApprovalBillingSchemeActivity.class,bundle);
                            }
                            popupWindow.dismiss();
                        }
                    });
                    if (!"1".equals(flagC)){
                        popInfo2_2.setVisibility(View.INVISIBLE);
                    }
                    backRl2.setVisibility(View.VISIBLE);
                }else {
                    // Slot 3 takes index 2 and any later index, while its stop and details actions
                    // always use index 2.
                    final TextView titleNum3 = (TextView) contentView.findViewById(R.id.titleNum3);
                    final TextView popInfo3 = (TextView) contentView.findViewById(R.id.popInfo3);
                    final TextView lineT3= (TextView) contentView.findViewById(R.id.lineT3);
                    final TextView inner9= (TextView) contentView.findViewById(R.id.inner9);
                    final TextView inner10= (TextView) contentView.findViewById(R.id.inner10);
                    final TextView inner11= (TextView) contentView.findViewById(R.id.inner11);
                    final TextView inner12= (TextView) contentView.findViewById(R.id.inner12);
                    final TextView text9= (TextView) contentView.findViewById(R.id.text9);
                    final TextView text10= (TextView) contentView.findViewById(R.id.text10);
                    final TextView text11= (TextView) contentView.findViewById(R.id.text11);
                    final TextView text12= (TextView) contentView.findViewById(R.id.text12);
                    final TextView popInfo3_3 = (TextView) contentView.findViewById(R.id.popInfo3_3);
                    titleNum3.setText("资费方案"+listP.get(i).getProgramme());
                    if ("1".equals(flag)){
                        if ("1".equals(listP.get(i).getIn_use())){
                            popInfo3_3.setVisibility(View.VISIBLE);
                        }else {
                            popInfo3_3.setVisibility(View.INVISIBLE);
                        }
                        popInfo3.setVisibility(View.VISIBLE);
                        chose.setVisibility(View.INVISIBLE);
                    }else {
                        popInfo3.setVisibility(View.GONE);
                        popInfo3_3.setVisibility(View.INVISIBLE);
                        chose.setVisibility(View.VISIBLE);
                        // Preselects slot 3 in selection mode when it holds the device's current
                        // scheme.
                        if (Mid.equals(listP.get(i).getId())){
                            Fid=listP.get(i).getId();
                            backRl3.setSelected(true);
                        }
                    }
                    if ("false".equals(Constants.getDeleteFeeModel())){
                        popInfo3_3.setVisibility(View.INVISIBLE);
                    }
                    popInfo3_3.setOnClickListener(new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(CommunityActivity.this);
                            builder.setIcon(R.mipmap.logo);
                            builder.setTitle("停用计费方案" );
                            builder.setMessage("是否停用计费方案" );
                            builder.setPositiveButton( "是"
                                    , new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            Fid=listP.get(2).getId();
                                            sendDelRequest();
                                        }
                                    });
                            builder.setNegativeButton( "否"
                                    , new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            builder.show();
                        }
                    });
                    // Same hundredths-to-currency formatting as slot 1.
                    DecimalFormat df=new DecimalFormat("#,###.##");
                    if ("1".equals(listP.get(i).getFee_scheme())){
                        inner9.setText("关闭");
                    }else if ("2".equals(listP.get(i).getFee_scheme())){
                        inner9.setText("会员");
                    }
                    else {
                        inner9.setText("新会员");
                    }
                    if ("0".equals(listP.get(i).getMonth_card_scheme())){
                        inner10.setText("关闭");
                    }else if ("1".equals(listP.get(i).getMonth_card_scheme())) {
                        inner10.setText("使用");
                    }else {
                        inner10.setText("强制使用");
                    }
                    if ("0".equals(listP.get(i).getDisplay_power_scheme())){
                        inner11.setText("关闭");
                    }else if ("1".equals(listP.get(i).getDisplay_power_scheme())){
                        inner11.setText("默认方案");
                    }else {
                        inner11.setText("自定义方案");
                    }
                    if ("".equals(listP.get(i).getGeneral_price())||"null".equals(listP.get(i).getGeneral_price())){
                        inner12.setText("0");
                    }else {
                        inner12.setText("￥" + df.format(Double.parseDouble(listP.get(i).getGeneral_price()) / 100) + "/h");
                    }
                    if (Constants.getCkxq()==false){
                        popInfo3.setVisibility(View.INVISIBLE);
                    }
                    popInfo3.setOnClickListener(new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same details routing as slot 1, for the third scheme.
                            if ("1".equals(flagC)){
                                Bundle bundle=new Bundle();
                                bundle.putString("id",id);
                                bundle.putString("num",listP.get(2).getProgramme());
                                BillingSchemeCommunityActivity.descript=listS.get(2);
                                bundle.putString("flag","modify");
                                bundle.putString("is_divide",communityInforEntity.getIs_divide());
                                bundle.putSerializable("list",listP.get(2));
                                openActivity(BillingSchemeCommunityActivity.class,bundle);
                            }else {
                                Bundle bundle=new Bundle();
                                bundle.putString("id",id);
                                bundle.putString("num",listP.get(2).getProgramme());
                                bundle.putString("Fid",listP.get(2).getId());
                                ApprovalBillingSchemeActivity.descript=listS.get(2);
                                bundle.putSerializable("list",listP.get(2));
                                openActivity(ApprovalBillingSchemeActivity.class,bundle);
                            }
                            popupWindow.dismiss();
                        }
                    });
                    if (!"1".equals(flagC)){
                        popInfo3_3.setVisibility(View.INVISIBLE);
                    }
                    backRl3.setVisibility(View.VISIBLE);
                }

            }
            // With three schemes a tap selects one slot exclusively and sets Fid; e.g. tapping the
            // second slot sets Fid to the id of listP entry 1 and clears the other two.
            if (3 == listP.size()) {
                backRl1.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        backRl1.setSelected(true);
                        backRl2.setSelected(false);
                        backRl3.setSelected(false);
                        Fid=listP.get(0).getId();
                    }
                });
                backRl2.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        backRl2.setSelected(true);
                        backRl1.setSelected(false);
                        backRl3.setSelected(false);
                        Fid=listP.get(1).getId();
                    }
                });
                backRl3.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        backRl3.setSelected(true);
                        backRl2.setSelected(false);
                        backRl1.setSelected(false);
                        Fid=listP.get(2).getId();
                    }
                });

            }else if (2 == listP.size()){
                // With two schemes only the first two slots react to taps, each clearing the
                // other.
                backRl1.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        backRl1.setSelected(true);
                        backRl2.setSelected(false);
                        Fid=listP.get(0).getId();
                    }
                });
                backRl2.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        backRl2.setSelected(true);
                        backRl1.setSelected(false);
                        Fid=listP.get(1).getId();
                    }
                });
            }else {
                // Any other size, one or more than three, wires only the first slot; its tap sets
                // Fid to the first scheme and clears no other slot.
                backRl1.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        backRl1.setSelected(true);
                        Fid=listP.get(0).getId();
                    }
                });
            }
        }else {
            // With no schemes, chose follows the mode and a toast says the community has no fee
            // scheme yet.
            if ("1".equals(flag)){
                chose.setVisibility(View.INVISIBLE);
            }else {
                chose.setVisibility(View.VISIBLE);
            }
            showToast("当前社区没有创建计费方案！");
        }
        // New starts visible only in manage mode; the permission and flagC checks below can still
        // hide it.
        if ("1".equals(flag)) {
            New.setVisibility(View.VISIBLE);
        }else {
            New.setVisibility(View.INVISIBLE);
        }
        close.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        chose.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submits Fid for device Rid; the popup stays open until the 205 reply dismisses
                // it.
                sendSetRequest();
            }
        });
        if ("false".equals(Constants.getCreateFeeManage())){
            New.setVisibility(View.GONE);
        }
        if ("2".equals(flagC)){
            New.setVisibility(View.GONE);
        }
        New.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At three or more schemes creation is refused with a toast.
                if (listP != null && listP.size() >= 3){
                    showToast("不能创建更多的计费方案！");
                }else {
                    Bundle bundle=new Bundle();
                    bundle.putString("id",id);
                    // flag "new" with an empty num opens the billing screen as a blank creation
                    // form.
                    bundle.putString("flag","new");
                    bundle.putString("is_divide",communityInforEntity.getIs_divide());
                    bundle.putString("num","");
                    openActivity(BillingSchemeCommunityActivity.class,bundle);
                    popupWindow.dismiss();
                }
            }
        });

    }
    /**
     * Binds RemarkEntity rows to the device list. It keeps its own reference to the list it was
     * given, so setDatas must be called again whenever the activity's list field is replaced.
     */
    class MyAdapter extends BaseAdapter {
        private List<RemarkEntity> list;

        public void setDatas(List<RemarkEntity> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // setDatas must run before the adapter is attached, or this dereferences a null list.
            return list.size();
        }

        @Override
        public RemarkEntity getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Row views are reused: the holder is inflated once and stored as the tag, then read
            // back for recycled views.
            if (convertView == null) {
                convertView = View.inflate(CommunityActivity.this.getApplicationContext(), R.layout.setting_scheme_item, null);
                holder = new ViewHolder();
                holder.iv = (ImageView) convertView.findViewById(R.id.iv);
                holder.text1 = (TextView) convertView.findViewById(R.id.text1);
                holder.text2 = (TextView) convertView.findViewById(R.id.text2);
                holder.set = (TextView) convertView.findViewById(R.id.set);
                holder.toInfo = (TextView) convertView.findViewById(R.id.toInfo);
                holder.Rp = (TextView) convertView.findViewById(R.id.Rp);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // An empty image url or the text "null" shows the app logo; any other value is loaded
            // with Picasso without cropping.
            if ("".equals(list.get(position).getInstall_detail_img())||"null".equals(list.get(position).getInstall_detail_img())){
                holder.iv.setImageResource(R.mipmap.logo_app);
            }else {
                Picasso.with(CommunityActivity.this).load(list.get(position).getInstall_detail_img()).into(holder.iv);
            }
            holder.text1.setText(list.get(position).getEquipment_alias());
            holder.text2.setText("ID:"+list.get(position).getNumber());
            // With the set-fee value "false" the fee button is gone. Otherwise it reads as a
            // set-fee prompt when fee_mode_id is empty and names the scheme's programme when not.
            if ("false".equals(Constants.getSetFeeManage())){
                holder.set.setVisibility(View.GONE);
            }else{
                if ("".equals(list.get(position).getFee_mode_id())){
                    holder.set.setText("设置资费");
                }else {
                    holder.set.setText("资费方案"+list.get(position).getProgramme());
                }
                holder.set.setVisibility(View.VISIBLE);
                holder.set.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Records the device (Rid) and its current scheme (Mid) and switches to
                        // selection mode before building the popup, since initPopupWindow reads
                        // flag and Mid. flagC keeps its last value.
                        Nid=list.get(position).getRemark_id();
                        num= list.get(position).getRemark_id();
                        Rid=list.get(position).getRemark_id();
                        Mid=list.get(position).getFee_mode_id();
                        flag="2";
                        initPopupWindow();
                        showPopWindow();
                    }
                });
            }
            // Shown first, then kept or hidden by the Sbxq permission below.
            holder.toInfo.setVisibility(View.VISIBLE);
            if (Constants.getSbxq()){
                holder.toInfo.setVisibility(View.VISIBLE);
                holder.toInfo.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        num= list.get(position).getRemark_id();
                        Nid=list.get(position).getRemark_id();
                        Bundle bundle=new Bundle();
                        // The details screen gets the device's remark id and its display name.
                        bundle.putString("id",num);
                        bundle.putString("name",list.get(position).getEquipment_alias());
                        openActivity(EquipmentInforActivity.class,bundle);
                    }
                });
            }else {
                holder.toInfo.setVisibility(View.GONE);
            }
            // The transfer button is hidden when the transfer value is "false"; the listener is
            // attached either way but a gone view takes no taps.
            if ("false".equals(Constants.getEquiptTransfer())){
                holder.Rp.setVisibility(View.GONE);
            }else {
                holder.Rp.setVisibility(View.VISIBLE);
            }
            holder.Rp.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Nid=list.get(position).getRemark_id();
                    Bundle bundle=new Bundle();
                    // Opens the community change screen for this device's remark id.
                    bundle.putString("id",list.get(position).getRemark_id());
                    openActivity(ChangeCommunityActivity.class,bundle);
                }
            });

            return convertView;
        }

    }
    /**
     * Caches the six row views so recycled rows skip findViewById.
     */
    class ViewHolder {
        public ImageView iv;
        public TextView text1;
        public TextView text2;
        public TextView set;
        public TextView toInfo;
        public TextView Rp;
    }
    /**
     * Waits 500 ms off the UI thread, then on the UI thread empties the list and refetches the
     * current page. The header closes right after the request is sent, not when its response
     * arrives.
     */
    private class GetDataTaska extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // An interrupted sleep only shortens the wait; the reload still runs.
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            list= new ArrayList<>();
            sendChargeRecordRequest();
            scrollT.onRefreshComplete();
        }
    }

    /**
     * Only waits 500 ms and closes the footer; no data is fetched on a pull-up.
     */
    private class GetDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            scrollT.onRefreshComplete();
        }
    }

    /**
     * Posts Fid to the delete endpoint; the confirm dialog sets Fid just before calling this. This
     * endpoint reports success as 205, not 200.
     */
    private void sendDelRequest() {
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> map = new ConcurrentSkipListMap<String, String>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("fee_id",Fid);
        if ("false".equals(Constants.getDeleteFeeModel())){
            dismissLoadingDialog();
        }else {
            String url = Constants.getDeleteFeeModel();
            NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
                @Override
                public void success(Call call, Response response) throws IOException {
                    dismissLoadingDialog();
                    final String json =response.body().string();
                    Log.i("code30", json + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        final String remsg = jsonObject.getString("result_code");
                        // msg is read before branching, so a reply without msg goes to the
                        // JSONException catch even when its code is 205.
                        final String msg= jsonObject.getString("msg");
                        if ("205".equals(remsg)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The outer runnable already runs on the UI thread, so this
                                    // inner runOnUiThread runs its body right away.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            popupWindow.dismiss();
                                            // The lists are cleared and the fee query rerun; the
                                            // device list is not reloaded here.
                                            listP= new ArrayList<>();
                                            listS= new ArrayList<>();
                                            sendGetPopListRequest();
                                            showToast(msg);
                                        }
                                    });
                                }
                            });
                        }else if ("203".equals(remsg)){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Logout(CommunityActivity.this);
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
                        // A parse error is only logged; the popup stays open.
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

    /**
     * Assigns scheme Fid to device Rid in this community; type is always "1". Success is reported
     * as 205.
     */
    private void sendSetRequest() {
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> map = new ConcurrentSkipListMap<String, String>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("remark_id",Rid);
        map.put("fee_id",Fid);
        map.put("community_id",id);
        map.put("type","1");
        if ("false".equals(Constants.getSetFeeManage())){
            dismissLoadingDialog();
        }else {
            String url = Constants.getSetFeeManage();
            NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
                @Override
                public void success(Call call, Response response) throws IOException {
                    dismissLoadingDialog();
                    final String json =response.body().string();
                    Log.i("code30", json + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        final String remsg = jsonObject.getString("result_code");
                        final String msg= jsonObject.getString("msg");
                        if ("205".equals(remsg)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            popupWindow.dismiss();
                                            // Both queries rerun, the device list from an empty
                                            // list, since each row's button shows its scheme.
                                            list= new ArrayList<>();
                                            listP= new ArrayList<>();
                                            listS= new ArrayList<>();
                                            sendGetPopListRequest();
                                            sendChargeRecordRequest();
                                            showToast(msg);
                                        }
                                    });
                                }
                            });
                        }else if ("203".equals(remsg)){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Logout(CommunityActivity.this);
                                }
                            });
                        }
                        else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(msg);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        // A parse error is only logged; the popup stays open and Fid keeps its
                        // value.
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
