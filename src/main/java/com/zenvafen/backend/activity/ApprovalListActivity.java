/*
 * Shows a community's approval records one page at a time and is the entry point for creating new
 * approval requests. Each reload goes through sendRechargeRecordRequest, which posts the 1-based
 * page in count, the row limit in pagenum and the community id, then hands the parsed records to
 * MyAdapter. The first/previous/next buttons, the page-size picker, pull-down refresh and every
 * onResume all feed that same method, so the list refreshes whenever a sub-screen returns. The "+"
 * icon opens a bottom menu whose entries launch request forms, each given the community id and the
 * imgMax value from the latest response. The recharge entry instead opens a side popup built from
 * up to three billing schemes passed in through the Intent.
 */
package com.zenvafen.backend.activity;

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
import android.widget.BaseAdapter;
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
import com.zenvafen.backend.entity.ApprovalListEntity;
import com.zenvafen.backend.entity.SettingPopEntity;
import com.zenvafen.backend.ui.ScrollListView;
import com.zenvafen.backend.utils.NetUtils;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 审批列表界面
 */
public class ApprovalListActivity  extends BaseActivity {
    /**
     * Description texts for schemes 1 to 3. Each is read only when size reaches its index, and it
     * is written to ApprovalBillingSchemeActivity.descript just before that scheme's detail screen
     * opens.
     */
    private String descript1;
    private String descript2;
    private String descript3;
    /**
     * Activity-level list that the refresh paths replace with a new empty list. The adapter holds
     * its own reference, which setDatas sets, so the rows shown change only when a response passes
     * a new list to the adapter.
     */
    private List<ApprovalListEntity> list = new ArrayList<>();
    private TextView first,up,down,gotu,mTitle;
    private PullToRefreshScrollView  scroll;
    /**
     * Current page number, starting at 1 and sent as "page". The previous button never lets it go
     * below 1. The next button has no upper limit, so paging past the last page returns an empty
     * data array.
     */
    private int count=1;
    private String id = "";
    /**
     * Rows per page, sent as "limit". The default "20" equals pageN index 6, which the picker
     * preselects.
     */
    private String pagenum = "20";
    /**
     * Page sizes offered in the picker. The picker index maps straight to one of these strings.
     */
    private List<String> pageN=new ArrayList<>();
    private MyAdapter myAdapter;
    private ScrollListView rechargeListView;
    private ScrollView scrollView1;
    private View contentView;
    private View contentViewC;
    private PopupWindow popupWindow;
    private PopupWindow popupWindowC;
    private RelativeLayout backRl1 = null;
    private RelativeLayout backRl2 = null;
    private RelativeLayout backRl3 = null;
    private ImageView ll_iv;
    /**
     * Number of billing schemes passed in the Intent, as a string from "0" to "3". It decides
     * which list/descript extras initView reads and how many rows initPopupWindow fills. "0" shows
     * no schemes.
     */
    private String size = "0";
    /**
     * Id of the billing scheme last tapped in the scheme popup. It is set only by the row click
     * listeners in initPopupWindow.
     */
    private String Fid = "";
    /**
     * Community settings taken from the Intent and forwarded unchanged to ApprovalDivisionActivity
     * or ApprovalMeterActivity. is_proportion also picks the division flag.
     */
    private String is_proportion = "",is_divide = "",electric_price = "",have_ammeter = "",ammeter_type = "",proportion_is_set = "",electric_is_set = "",sign_timestamp = "";
    /**
     * Server-provided image limit. It starts as "1", is overwritten by image_max on every
     * successful load, and is put into every sub-screen's Bundle as "imgMax".
     */
    private String imgMax = "1";

    /**
     * Scheme entities deserialized from the list1 to list3 extras. Only the first size of them are
     * set, and initPopupWindow reads only that many.
     */
    private SettingPopEntity settingPopEntity1;
    private SettingPopEntity settingPopEntity2;
    private SettingPopEntity settingPopEntity3;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approval_list);
        initView();
    }

    /**
     * Reads the Intent extras, then wires the title bar, pager controls, pull-to-refresh and
     * adapter. It sends no request itself, because the first load comes from onResume, which
     * always runs after onCreate.
     */
    private void initView() {
        Intent intent1 = getIntent();
        size = intent1.getStringExtra("size");
        id = intent1.getStringExtra("id");
        is_proportion = intent1.getStringExtra("is_proportion");
        is_divide = intent1.getStringExtra("is_divide");
        electric_price = intent1.getStringExtra("electric_price");
        have_ammeter = intent1.getStringExtra("have_ammeter");
        ammeter_type = intent1.getStringExtra("ammeter_type");
        proportion_is_set = intent1.getStringExtra("proportion_is_set");
        electric_is_set = intent1.getStringExtra("electric_is_set");
        sign_timestamp = intent1.getStringExtra("sign_timestamp");


        // For example, size "2" reads list1/list2 and descript1/descript2 and leaves the third set
        // null. "0" or any other value reads no scheme extras.
        if ("1".equals(size)){
            settingPopEntity1 = (SettingPopEntity) intent1.getSerializableExtra("list1");
            descript1 = intent1.getStringExtra("descript1");
        }else if ("2".equals(size)){
            settingPopEntity1 = (SettingPopEntity) intent1.getSerializableExtra("list1");
            settingPopEntity2 = (SettingPopEntity) intent1.getSerializableExtra("list2");
            descript1 = intent1.getStringExtra("descript1");
            descript2 = intent1.getStringExtra("descript2");
        }else if ("3".equals(size)){
            settingPopEntity1 = (SettingPopEntity) intent1.getSerializableExtra("list1");
            settingPopEntity2 = (SettingPopEntity) intent1.getSerializableExtra("list2");
            settingPopEntity3 = (SettingPopEntity) intent1.getSerializableExtra("list3");
            descript1 = intent1.getStringExtra("descript1");
            descript2 = intent1.getStringExtra("descript2");
            descript3 = intent1.getStringExtra("descript3");
        }

        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("审批列表");
        ll_iv = (ImageView) findViewById(R.id.ll_iv);
        ll_iv.setImageResource(R.mipmap.card_mine_add);
        // The popup is rebuilt on every tap, so initPopupWindowClick must run before
        // showPopWindowClick assigns and shows popupWindowC.
        ll_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPopupWindowClick();
                showPopWindowClick();
            }
        });
        // Ten page sizes from 5 to 50. Index 6 holds "20", the default pagenum.
        pageN.add("5");pageN.add("6");pageN.add("7");pageN.add("8");
        pageN.add("9");pageN.add("10");pageN.add("20");pageN.add("30");
        pageN.add("40");pageN.add("50");

        scroll = (PullToRefreshScrollView) findViewById(R.id.scroll);

        // BOTH enables the pull-down header, which reloads the current page, and the pull-up
        // footer, which only plays the refresh animation through GetDataTask.
        scroll.setMode(PullToRefreshBase.Mode.BOTH);
        scroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Stamps the header with the current date and time, abbreviated, so the user sees
                // when the list was last refreshed.
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy()
                        .setLastUpdatedLabel(label);

                new GetDataTaska().execute();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
               new GetDataTask().execute();
            }
        });
        // Labels must be set after scroll is bound, because initIndicator reads its loading layout
        // proxies.
        initIndicator();
        rechargeListView = (ScrollListView) findViewById(R.id.rechargeListView);
        // setDatas must run before setAdapter, because getCount dereferences the adapter's list as
        // soon as the view queries it.
        myAdapter = new MyAdapter();
        myAdapter.setDatas(list);
        rechargeListView.setAdapter(myAdapter);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        String startTime = sdf.format(date);

        first = (TextView) findViewById(R.id.first);
        up = (TextView) findViewById(R.id.up);
        down = (TextView) findViewById(R.id.down);
        gotu = (TextView) findViewById(R.id.gotu);
        first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps back to page 1, scrolls the inner ScrollView to the top so the new page
                // starts in view, then reloads with the current page size.
                count=1;
                scrollView1 = scroll.getRefreshableView();
                scrollView1.smoothScrollTo(0, 0);
                list = new ArrayList<>();
                sendRechargeRecordRequest();
            }
        });
        up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at page 1 and shows a toast instead of requesting page 0. For example,
                // count 3 becomes 2 and requests page=2.
                if (count>1){
                    count--;
                    scrollView1 = scroll.getRefreshableView();
                    scrollView1.smoothScrollTo(0, 0);
                    list = new ArrayList<>();
                    sendRechargeRecordRequest();
                }else {
                    showToast("没有上一页！");
                }
            }
        });
        down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Advances without checking the total. A page past the end returns an empty data
                // array, which the response handler treats as "no data" and clears the rows.
                count++;
                scrollView1 = scroll.getRefreshableView();
                scrollView1.smoothScrollTo(0, 0);
                list = new ArrayList<>();
                sendRechargeRecordRequest();

            }
        });
        gotu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPickerView1();
            }
        });
    }

    private void showPickerView1() {// 弹出选择器
        // Page-size picker preselected at index 6 ("20"). Picking an entry updates the button text
        // and pagenum, then restarts at page 1. For example, choosing index 9 sets limit=50 and
        // page=1. setOutSideCancelable(false) keeps the picker open on outside taps.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                gotu.setText(pageN.get(options1)+"条");
                pagenum=pageN.get(options1);

                count=1;
                scrollView1 = scroll.getRefreshableView();
                scrollView1.smoothScrollTo(0, 0);
                list = new ArrayList<>();
                sendRechargeRecordRequest();
            }
        })
                .setSelectOptions(6)
                .setOutSideCancelable(false)
                .build();

        // A single-level picker fed from pageN, so options1 indexes pageN directly.
        pvOptions.setPicker(pageN);//一级选择器
        pvOptions.show();
    }

    /**
     * The first proxy call (true, false) targets the pull-down header that refreshes the current
     * page. The second (false, true) targets the pull-up footer.
     */
    private void initIndicator() {// 设置上拉,下拉时现实的文字
        ILoadingLayout startLabels = scroll.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("刷新当前页...");
        startLabels.setRefreshingLabel("正在刷新...");// 正在刷新...
        startLabels.setReleaseLabel("放开执行刷新...");

        ILoadingLayout endLabels = scroll.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("下拉加载下一页内容...");
        endLabels.setRefreshingLabel("正在加载...");
        endLabels.setReleaseLabel("放开执行加载...");
    }

    /**
     * Reloads each time the activity returns to the foreground, including after a launched form
     * closes. It keeps the current count and pagenum, so the user stays on the same page.
     */
    @Override
    protected void onResume() {
        super.onResume();
            list = new ArrayList<>();
            sendRechargeRecordRequest();

    }

    /**
     * Builds the paged query and posts it asynchronously through NetUtils. The loading dialog is
     * shown first and dismissed on every exit path: the disabled-URL return, success and failure.
     * Success replaces the adapter's rows with the new page. Code 203 logs the user out, and any
     * other code shows the server msg.
     */
    private void sendRechargeRecordRequest() {
        showLoadingDialog("正在查询,请稍后...");
        // ConcurrentSkipListMap keeps keys sorted (community_id, limit, page, secret) and rejects
        // null values. The stored md5 and id must therefore be non-null, or put throws before the
        // request is sent.
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("page", count + "");
        params.put("limit", pagenum);
        params.put("community_id", id);
        // When Constants.getApprovallist() returns the string "false", no request is made and the
        // dialog is closed at once.
        if ("false".equals(Constants.getApprovallist())){
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getApprovallist();
        NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {

            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                // The body can be read only once, so it is kept in responses and parsed from
                // there.
                String responses = response.body().string();
                // the body carries per-record secrets, so only its size is logged
                Log.i("code30", "response length: " + responses.length());
                try {
                    JSONObject jsonObject = new JSONObject(responses);
                    // code and msg are both required. A missing key throws JSONException, which
                    // goes to the catch below and leaves the rows unchanged.
                    String code = jsonObject.getString("code");
                    final String msg =  jsonObject.getString("msg");
                    if ("200".equals(code)) {
                        // This local list shadows the field of the same name, and it is the one
                        // handed to the adapter. The field is not touched here.
                        final List<ApprovalListEntity> list = new ArrayList<ApprovalListEntity>();

                        // image_max is required on code 200. Its value replaces imgMax for every
                        // later form launch.
                        imgMax = jsonObject.getString("image_max");
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // Each record must carry every key read below, including info_url. One
                        // missing key aborts the whole page through JSONException, so none of its
                        // rows are shown.
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObj = (JSONObject) jsonArray.get(i);
                                ApprovalListEntity approvalListEntity = new ApprovalListEntity();
                                approvalListEntity.setId(jsonObj.getString("id"));
                                approvalListEntity.setBusiness_id(jsonObj.getString("business_id"));
                                approvalListEntity.setCreatetime(jsonObj.getString("create_time"));
                                approvalListEntity.setResult(jsonObj.getString("result"));
                                approvalListEntity.setType(jsonObj.getString("type"));
                                approvalListEntity.setBusiness_info(jsonObj.getString("business_info"));
                                approvalListEntity.setUsername(jsonObj.getString("username"));
                                approvalListEntity.setSecret(jsonObj.getString("secret"));
                                approvalListEntity.setUser_id(jsonObj.getString("user_id"));
                                // The stored md5 is appended as a further query parameter with "&"
                                // only when it matches the record's secret. For example, info_url
                                // "…?id=7" becomes "…?id=7&secret=<md5>"; otherwise the URL is
                                // kept as sent.
                                if (jsonObj.getString("secret").equals(getStringSharePreferences("settings", "md5"))){
                                    approvalListEntity.setInfo_url(jsonObj.getString("info_url")+"&secret="+getStringSharePreferences("settings", "md5"));
                                }else {
                                    approvalListEntity.setInfo_url(jsonObj.getString("info_url"));
                                }
                                list.add(approvalListEntity);
                            }
                            // Adapter changes are posted through runOnUiThread because list views
                            // must be updated on the main thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run(){
                                    if (list.size()>0){
                                        myAdapter.setDatas(list);
                                        myAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        } else {
                            // An empty page still replaces the adapter's list with the empty local
                            // list, so stale rows from the previous page disappear while the toast
                            // reports that nothing was found.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run(){
                                    showToast("没有查询到数据");
                                    myAdapter.setDatas(list);
                                    myAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    } else if ("203".equals(code)) {
                        // Code 203 signs the user out through BaseActivity.Logout, run on the main
                        // thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(ApprovalListActivity.this);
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
                    // Parsing errors are only printed. The dialog has already been dismissed
                    // above, so the screen keeps its previous rows.
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                // A transport failure, such as no connection, closes the dialog and shows a toast
                // asking the user to connect. count is not rolled back.
                dismissLoadingDialog();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run(){
                        showToast("请连接网络再进行操作！");
                    }
                });
            }
        });
    }

    /**
     * Shows the menu built by initPopupWindowClick at the bottom of the screen. popupWindowC must
     * already exist, because this method only displays it.
     */
    private void showPopWindowClick() {// 弹出选择器
        View contentView = LayoutInflater.from(this).inflate(R.layout.approval_click_layout, null);
        popupWindowC.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
    }
    /**
     * Builds the full-screen action menu. Every entry dismisses the menu first, then either opens
     * a form activity or the scheme popup. Each form receives the community id and the current
     * imgMax.
     */
    private void initPopupWindowClick() {
        contentViewC = LayoutInflater.from(this).inflate(R.layout.approval_click_layout, null, false);
        popupWindowC = new PopupWindow(contentViewC, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A non-null background, together with the focusable and outside-touchable flags, lets
        // taps outside the content and the back key dismiss the window on older platform versions.
        popupWindowC.setBackgroundDrawable(new BitmapDrawable());
        popupWindowC.setFocusable(true);
        popupWindowC.setOutsideTouchable(true);
        popupWindowC.setTouchable(true);
        popupWindowC.setAnimationStyle(R.style.MyPopWindowAnim);

        TextView inforRecharge = (TextView) contentViewC.findViewById(R.id.infor_Recharge);
        TextView inforCharge = (TextView) contentViewC.findViewById(R.id.infor_Charge);
        TextView inforRefund = (TextView) contentViewC.findViewById(R.id.infor_Refund);
        TextView closeTitle = (TextView) contentViewC.findViewById(R.id.close);
        TextView infor_equnipment = (TextView) contentViewC.findViewById(R.id.money_info);
        TextView inforStop = (TextView)contentViewC. findViewById(R.id.stop);
        TextView inforBig = (TextView) contentViewC.findViewById(R.id.bigW);
        TextView inforMeter = (TextView) contentViewC.findViewById(R.id.meter);
        TextView infor_community = (TextView) contentViewC.findViewById(R.id.communityToOther);
        // The community-transfer, equipment, re-add, stop and high-power entries all pass only id
        // and imgMax. They differ only in the target activity.
        infor_community.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowC.dismiss();
                Bundle bundle = new Bundle();
                bundle.putString("id",id);
                bundle.putString("imgMax",imgMax);
                openActivity(NewCommunityToOtherActivity.class,bundle);
            }
        });
        infor_equnipment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowC.dismiss();
                Bundle bundle = new Bundle();
                bundle.putString("id",id);
                bundle.putString("imgMax",imgMax);
                openActivity(ApprovalDelEqunipmentActivity.class,bundle);
            }
        });
        // The recharge entry opens the billing-scheme side popup instead of an activity.
        inforRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowC.dismiss();
                initPopupWindow();
                showPopWindow();
            }
        });
        inforCharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowC.dismiss();
                Bundle bundle = new Bundle();
                // Picks the division flag: "C" when is_proportion is exactly "0", "M" for any
                // other value, including null. All community settings go along with it.
                if ("0".equals(is_proportion)){
                    bundle.putString("flag", "C");
                }else {
                    bundle.putString("flag", "M");
                }
                bundle.putString("imgMax",imgMax);
                bundle.putString("is_proportion", is_proportion);
                bundle.putString("is_divide", is_divide);
                bundle.putString("electric_price", electric_price);
                bundle.putString("id", id);
                bundle.putString("proportion_is_set", proportion_is_set);
                bundle.putString("electric_is_set", electric_is_set);
                bundle.putString("sign_timestamp", sign_timestamp);
                openActivity(ApprovalDivisionActivity.class,bundle);
            }
        });
        inforRefund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowC.dismiss();
                Bundle bundle = new Bundle();
                bundle.putString("id",id);
                bundle.putString("imgMax",imgMax);
                openActivity(ApprovalReAddEquipmentActivity.class,bundle);
            }
        });
        inforStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowC.dismiss();
                Bundle bundle = new Bundle();
                bundle.putString("id",id);
                bundle.putString("imgMax",imgMax);
                openActivity(ApprovalStopEquiomentActivity.class,bundle);
            }
        });
        inforBig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowC.dismiss();
                Bundle bundle = new Bundle();
                bundle.putString("id",id);
                bundle.putString("imgMax",imgMax);
                openActivity(ApprovalPoweredActivity.class,bundle);
            }
        });
        inforMeter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowC.dismiss();
                Bundle bundle = new Bundle();
                // The meter form also gets the ammeter presence and type taken from the Intent.
                bundle.putString("have_ammeter", have_ammeter);
                bundle.putString("ammeter_type", ammeter_type);
                bundle.putString("id", id);
                bundle.putString("imgMax",imgMax);
                openActivity(ApprovalMeterActivity.class,bundle);
            }
        });
        closeTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowC.dismiss();
            }
        });
    }
    /**
     * Closes the screen and sets the exit transition. overridePendingTransition must follow finish
     * so that it applies to this close.
     */
    public void finishAc(View view) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }

    /**
     * Displays popupWindow at the left edge. initPopupWindow must run first, because popupWindow
     * is created there.
     */
    private void showPopWindow() {// 弹出选择器
        View contentView = LayoutInflater.from(this).inflate(R.layout.popwindow_set_layout, null);
        popupWindow.showAtLocation(contentView, Gravity.LEFT, 0, 0);
    }


    /**
     * Builds the scheme popup from the schemes passed in. Blocks 1 to 3 are filled and made
     * visible according to size. Each "details" link opens ApprovalBillingSchemeActivity for its
     * scheme, and tapping a row marks it selected and records its id in Fid.
     */
    private void initPopupWindow() {
        contentView = LayoutInflater.from(this).inflate(R.layout.popwindow_set_layout, null, false);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.MyPopWindowAnim);

        TextView close = (TextView) contentView.findViewById(R.id.close);
        TextView New = (TextView) contentView.findViewById(R.id.New);
        TextView chose = (TextView) contentView.findViewById(R.id.chose);
        TextView text_msg = (TextView) contentView.findViewById(R.id.text_msg);

        backRl1 = (RelativeLayout) contentView.findViewById(R.id.backRl1);
        backRl2 = (RelativeLayout) contentView.findViewById(R.id.backRl2);
        backRl3 = (RelativeLayout) contentView.findViewById(R.id.backRl3);

        // Any size other than "0" assumes settingPopEntity1 was read. "2" and "3" also assume
        // entity 2, and "3" also assumes entity 3.
        if (!"0".equals(size)){
            TextView titleNum1 = (TextView) contentView.findViewById(R.id.titleNum1);
            TextView popInfo1 = (TextView) contentView.findViewById(R.id.popInfo1);
            TextView inner1 = (TextView) contentView.findViewById(R.id.inner1);
            TextView inner2 = (TextView) contentView.findViewById(R.id.inner2);
            TextView inner3 = (TextView) contentView.findViewById(R.id.inner3);
            TextView inner4 = (TextView) contentView.findViewById(R.id.inner4);
            TextView popInfo1_1 = (TextView) contentView.findViewById(R.id.popInfo1_1);
            // The title combines the fixed prefix with the scheme's programme value.
            titleNum1.setText("资费方案" + settingPopEntity1.getProgramme());
            popInfo1_1.setVisibility(View.INVISIBLE);
            popInfo1.setVisibility(View.VISIBLE);
            chose.setVisibility(View.INVISIBLE);
            // Prices arrive in hundredths. The format groups thousands and keeps at most two
            // decimals, for example "123456" becomes 1234.56, shown as "￥1,234.56/h".
            DecimalFormat df1 = new DecimalFormat("#,###.##");
            // fee_scheme "1" and "2" map to the first two labels. Anything else, including null,
            // gets the third. The same three-way mapping repeats for each scheme.
            if ("1".equals(settingPopEntity1.getFee_scheme()))
                inner1.setText("关闭");
            else if ("2".equals(settingPopEntity1.getFee_scheme()))
                inner1.setText("会员");
            else
                inner1.setText("新会员");

            // Month-card and display-power options use "0" and "1" for the first two labels. Every
            // other value falls to the third.
            if ("0".equals(settingPopEntity1.getMonth_card_scheme()))
                inner2.setText("关闭");
            else if ("1".equals(settingPopEntity1.getMonth_card_scheme()))
                inner2.setText("使用");
            else
                inner2.setText("强制使用");

            if ("0".equals(settingPopEntity1.getDisplay_power_scheme()))
                inner3.setText("关闭");
            else if ("1".equals(settingPopEntity1.getDisplay_power_scheme()))
                inner3.setText("默认方案");
            else
                inner3.setText("自定义方案");

            // An empty price shows a plain "0". Any other value must parse as a double, for
            // example "1250" gives "￥12.5/h".
            if ("".equals(settingPopEntity1.getGeneral_price()))
                inner4.setText("0");
            else
                inner4.setText("￥"+df1.format(Double.parseDouble(settingPopEntity1.getGeneral_price()) / 100.00) + "/h");
            // Constants.getCkxq() being false hides the details link, but its click listener is
            // still attached below.
            if (!Constants.getCkxq()) {
                popInfo1.setVisibility(View.INVISIBLE);
            }
            popInfo1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("id",id);
                    bundle1.putString("num",settingPopEntity1.getProgramme());
                    bundle1.putString("Fid",settingPopEntity1.getId());
                    // The description goes through a static field on the target activity, so it
                    // must be assigned before openActivity. The entity itself travels in the
                    // Bundle as "list".
                    ApprovalBillingSchemeActivity.descript = descript1;
                    bundle1.putSerializable("list", settingPopEntity1);
                    bundle1.putString("imgMax", imgMax);
                    openActivity(ApprovalBillingSchemeActivity.class, bundle1);
                    popupWindow.dismiss();
                }
            });
            backRl1.setVisibility(View.VISIBLE);
            // The second block is filled for size "2" and "3". The third block below is filled
            // only for "3".
            if ("2".equals(size) || "3".equals(size)) {
                TextView titleNum2 = (TextView) contentView.findViewById(R.id.titleNum2);
                TextView popInfo2 = (TextView) contentView.findViewById(R.id.popInfo2);
                TextView inner5 = (TextView) contentView.findViewById(R.id.inner5);
                TextView inner6 = (TextView) contentView.findViewById(R.id.inner6);
                TextView inner7 = (TextView) contentView.findViewById(R.id.inner7);
                TextView inner8 = (TextView) contentView.findViewById(R.id.inner8);
                TextView popInfo2_2 = (TextView) contentView.findViewById(R.id.popInfo2_2);
                titleNum2.setText("资费方案" + settingPopEntity2.getProgramme());
                popInfo2_2.setVisibility(View.INVISIBLE);
                popInfo2.setVisibility(View.VISIBLE);
                chose.setVisibility(View.INVISIBLE);
                if ("1".equals(settingPopEntity2.getFee_scheme()))
                    inner5.setText("关闭");
                else if ("2".equals(settingPopEntity2.getFee_scheme()))
                    inner5.setText("会员");
                else
                    inner5.setText("新会员");

                if ("0".equals(settingPopEntity2.getMonth_card_scheme()))
                    inner6.setText("关闭");
                else if ("1".equals(settingPopEntity2.getMonth_card_scheme()))
                    inner6.setText("使用");
                else
                    inner6.setText("强制使用");

                if ("0".equals(settingPopEntity2.getDisplay_power_scheme()))
                    inner7.setText("关闭");
                else if ("1".equals(settingPopEntity2.getDisplay_power_scheme()))
                    inner7.setText("默认方案");
                else
                    inner7.setText("自定义方案");

                if ("".equals(settingPopEntity2.getGeneral_price()))
                    inner8.setText("0");
                else
                    inner8.setText("￥"+df1.format(Double.parseDouble(settingPopEntity2.getGeneral_price()) / 100.00) + "/h");
                if (!Constants.getCkxq()) {
                    popInfo2.setVisibility(View.INVISIBLE);
                }
                popInfo2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("id",id);
                        bundle1.putString("num",settingPopEntity2.getProgramme());
                        bundle1.putString("Fid",settingPopEntity2.getId());
                        ApprovalBillingSchemeActivity.descript = descript2;
                        bundle1.putSerializable("list", settingPopEntity2);
                        bundle1.putString("imgMax", imgMax);
                        openActivity(ApprovalBillingSchemeActivity.class, bundle1);
                        popupWindow.dismiss();
                    }
                });
                backRl2.setVisibility(View.VISIBLE);
            }
            if ("3".equals(size)) {
                TextView titleNum3 = (TextView) contentView.findViewById(R.id.titleNum3);
                TextView popInfo3 = (TextView) contentView.findViewById(R.id.popInfo3);
                TextView inner9 = (TextView) contentView.findViewById(R.id.inner9);
                TextView inner10 = (TextView) contentView.findViewById(R.id.inner10);
                TextView inner11 = (TextView) contentView.findViewById(R.id.inner11);
                TextView inner12 = (TextView) contentView.findViewById(R.id.inner12);
                TextView popInfo3_3 = (TextView) contentView.findViewById(R.id.popInfo3_3);
                titleNum3.setText("资费方案" + settingPopEntity3.getProgramme());
                popInfo3_3.setVisibility(View.INVISIBLE);
                popInfo3.setVisibility(View.VISIBLE);
                chose.setVisibility(View.INVISIBLE);
                if ("1".equals(settingPopEntity3.getFee_scheme()))
                    inner9.setText("关闭");
                else if ("2".equals(settingPopEntity3.getFee_scheme()))
                    inner9.setText("会员");
                else
                    inner9.setText("新会员");

                if ("0".equals(settingPopEntity3.getMonth_card_scheme()))
                    inner10.setText("关闭");
                else if ("1".equals(settingPopEntity3.getMonth_card_scheme()))
                    inner10.setText("使用");
                else
                    inner10.setText("强制使用");

                if ("0".equals(settingPopEntity3.getDisplay_power_scheme()))
                    inner11.setText("关闭");
                else if ("1".equals(settingPopEntity3.getDisplay_power_scheme()))
                    inner11.setText("默认方案");
                else
                    inner11.setText("自定义方案");

                if ("".equals(settingPopEntity3.getGeneral_price()))
                    inner12.setText("0");
                else
                    inner12.setText("￥"+df1.format(Double.parseDouble(settingPopEntity3.getGeneral_price()) / 100.00) + "/h");
                if (!Constants.getCkxq()) {
                    popInfo3.setVisibility(View.INVISIBLE);
                }
                popInfo3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("id",id);
                        bundle1.putString("num",settingPopEntity3.getProgramme());
                        bundle1.putString("Fid",settingPopEntity3.getId());
                        ApprovalBillingSchemeActivity.descript = descript3;
                        bundle1.putSerializable("list", settingPopEntity3);
                        bundle1.putString("imgMax", imgMax);
                        openActivity(ApprovalBillingSchemeActivity.class, bundle1);
                        popupWindow.dismiss();
                    }
                });
                backRl3.setVisibility(View.VISIBLE);
            }
            // Row selection works like radio buttons. Each row's listener selects itself, clears
            // the others that exist for this size and records that scheme's id in Fid.
            if ("3".equals(size)) {
                backRl1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        backRl1.setSelected(true);
                        backRl2.setSelected(false);
                        backRl3.setSelected(false);
                        Fid = settingPopEntity1.getId();
                    }
                });
                backRl2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        backRl2.setSelected(true);
                        backRl1.setSelected(false);
                        backRl3.setSelected(false);
                        Fid = settingPopEntity2.getId();
                    }
                });
                backRl3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v){
                        backRl3.setSelected(true);
                        backRl2.setSelected(false);
                        backRl1.setSelected(false);
                        Fid = settingPopEntity3.getId();
                    }
                });
            } else if ("2".equals(size)) {
                // With two schemes, only rows 1 and 2 get listeners, and row 3 stays hidden.
                backRl1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        backRl1.setSelected(true);
                        backRl2.setSelected(false);
                        Fid = settingPopEntity1.getId();
                    }
                });
                backRl2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        backRl2.setSelected(true);
                        backRl1.setSelected(false);
                        Fid = settingPopEntity2.getId();
                    }
                });
            } else {
                // Reached only for size "1" here, since "0" takes the outer else. Row 1 is the
                // only selectable row.
                backRl1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        backRl1.setSelected(true);
                        Fid = settingPopEntity1.getId();
                    }
                });
            }
        }else {
            // With no schemes, the popup still opens empty, and a toast explains that the
            // community has no billing scheme.
            chose.setVisibility(View.INVISIBLE);
            showToast("当前社区没有创建计费方案！");
        }
        // The "new" action stays hidden whatever size is.
        New.setVisibility(View.INVISIBLE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

    }
    /**
     * Adapter over approval records. It reads only the list last given to setDatas, and it must
     * receive one before any get call.
     */
    class MyAdapter extends BaseAdapter {

        /**
         * Separate from the activity's list field. Only setDatas changes which list is shown.
         */
        private List<ApprovalListEntity> list;

        public void setDatas(List<ApprovalListEntity> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public ApprovalListEntity getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply positions, since the records are not given stable ids here.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled. A new row is inflated and its views cached in a ViewHolder tag
            // only when convertView is null, and reused rows read the holder back.
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.approval_item, null);
                holder = new ViewHolder();
                holder.title = (LinearLayout) convertView
                        .findViewById(R.id.title);
                holder.text5 = (TextView) convertView
                        .findViewById(R.id.text5);
                holder.text6 = (TextView) convertView
                        .findViewById(R.id.text6);
                holder.text7 = (TextView) convertView
                        .findViewById(R.id.text7);
                holder.text8 = (TextView) convertView
                        .findViewById(R.id.text8);
                holder.text9 = (TextView) convertView
                        .findViewById(R.id.text9);
                holder.line1 = (TextView) convertView.findViewById(R.id.line1);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Only the first row shows the column header and separator. The GONE branch is needed
            // because a recycled first row would otherwise keep them visible at other positions.
            if (position == 0) {
                holder.title.setVisibility(View.VISIBLE);
                holder.line1.setVisibility(View.VISIBLE);
            }else{
                holder.title.setVisibility(View.GONE);
                holder.line1.setVisibility(View.GONE);
            }
            // Fills business info, creation time, user name and result. text8 receives the raw
            // result string from the server.
            holder.text5.setText(list.get(position).getBusiness_info());
            holder.text6.setText(list.get(position).getCreatetime());
            holder.text7.setText(list.get(position).getUsername());
            holder.text8.setText(list.get(position).getResult());
            // Replaced on every bind, so a recycled row opens the record for its current position.
            // The web screen gets the marker "sp" and the prepared info_url.
            holder.text9.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("url", "sp");
                    intent.putExtra("info", list.get(position).getInfo_url());
                    intent.setClass(ApprovalListActivity.this, WebActivity.class);
                    startActivity(intent);
                }
            });

            return convertView;
        }
        /**
         * Caches the row's views so recycled rows skip the findViewById lookups.
         */
        class ViewHolder {
            LinearLayout title;
            TextView text5,text6,text7,text8,text9,line1;
        }

    }
    /**
     * 下拉刷新任务
     *
     */
    private class GetDataTaska extends AsyncTask<Void, Void, Void> {

        /**
         * Waits 500 ms off the main thread before reloading, so the header animation is visible.
         * An interrupt simply shortens the wait.
         */
        @Override
        protected Void doInBackground(Void... params) {
            // Simulates a background job.
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Reloads the current page with the same count and pagenum. The header is closed right
            // after the asynchronous request starts, while the loading dialog covers the wait.
            list = new ArrayList<>();
            sendRechargeRecordRequest();
            scroll.onRefreshComplete();
        }
    }
    /**
     * 上拉刷新任务
     *
     */
    private class GetDataTask extends AsyncTask<Void, Void, Void> {

        /**
         * Pull-up task: the same 500 ms background pause as the pull-down task.
         */
        @Override
        protected Void doInBackground(Void... params) {
            // Simulates a background job.
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Only ends the footer animation. No request is sent and count is unchanged.
            scroll.onRefreshComplete();
        }
    }
}
