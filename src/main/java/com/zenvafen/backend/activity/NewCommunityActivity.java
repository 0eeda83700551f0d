/*
 * Drives a community detail screen: one endpoint returns the community's profile plus one page of
 * its devices, another returns the community's fee schemes, and onResume fetches both again each
 * time the screen returns. The paging buttons, the search box, the page-size picker and pull-down
 * refresh each reset count or pagenum, replace the shared list with an empty one and call
 * sendChargeRecordRequest. That request's callback appends rows only if its sequence number is
 * still the latest. The schemes fill listP and its parallel listS, which feed a full-screen popup
 * of up to three scheme slots. In mode flag "1", opened from the community entry, slots offer
 * details and stopping a scheme; in mode "2", opened from a device row, the user picks a slot and
 * sendSetRequest assigns it to that device.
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
import android.view.View.OnClickListener;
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
import com.zenvafen.backend.utils.NetUtils;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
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

public class NewCommunityActivity extends BaseActivity {
    private TextView mTitle;
    private TextView community1;
    private TextView community2;
    private TextView community3;

    /**
     * Community id read from the launching intent in initView; every request sends it as
     * community_id and most child screens receive it as "id".
     */
    private String id;
    private String name;
    private TextView community4;
    private TextView community5;
    private TextView community6;
    private TextView community7;
    private TextView community8;
    private TextView text1;
    private TextView wy;
    private TextView yw;
    private TextView wy_phone;
    private TextView yw_phone;
    private TextView z_name;
    private ImageView photo;
    private TextView address;
    private TextView num_text;
    private EditText search_text;
    private TextView search;
    private PullToRefreshScrollView scrollT;
    private RelativeLayout rl1;
    private ScrollView scrollView1;
/**
 * Device list for the current page; onResume gives it a fresh MyAdapter each time the screen comes
 * back to the front.
 */
private ScrollListView ListView;
    private TextView first;
    private TextView up;
    private TextView down;
    private TextView gotu;
    /**
     * Device rows shown for the current page. Every page change or refresh replaces it with an
     * empty list before calling sendChargeRecordRequest, whose callback appends the new rows and
     * hands this same list object to the adapter.
     */
    private List<RemarkEntity> list;
    private List<DivisionEntity> listD;
    /**
     * 1-based page number sent as "page". The first button, search and the page-size picker reset
     * it to 1, and the up and down buttons move it by one.
     */
    private int count = 1;
    private MyAdapter myAdapter;
    /**
     * Null until the first successful detail response, and replaced by each later one. The click
     * handlers that read it return early while it is still null.
     */
    private CommunityInforEntity communityInforEntity;
    /**
     * Fee schemes in server order, null until sendGetPopListRequest succeeds with data. listS
     * below is filled in step with it, one month card text per scheme.
     */
    private List<SettingPopEntity> listP;
    private List<String> listS;
    /**
     * "1" when the popup is opened from the community entry to view and stop schemes; "2" when a
     * device row opens it to pick a scheme for that device. initPopupWindow reads it to decide
     * which buttons to show.
     */
    private String flag="1";

    private LinearLayout mLlEdit;
    /**
     *背景图片区域
     */
    private RelativeLayout backRl1=null;
    /**
     * backRl1 to backRl3 are the popup's three scheme slots, looked up again on each
     * initPopupWindow call. In mode "2" their selected state marks the scheme that sendSetRequest
     * will send.
     */
    private RelativeLayout backRl2=null;
    private RelativeLayout backRl3=null;

    /**
     * 查询参数
     */
    private String keyword="0";
    /**
     * 总页数
     */
    private int maxPage=0;

    /**
     * 选择的循环的设备id
     */
    private String Nid = "";
    /**
     * Remark id of the device row last tapped, set both by the list item listener and by the row
     * buttons.
     */
    private String num;

    /**
     * Page size sent as "pagenum". The default "20" is entry 6 of pageN, which is the entry the
     * picker preselects.
     */
    private String pagenum="20";
    /**
     * Page sizes offered by the picker, filled in initView.
     */
    private List<String> pageN = new ArrayList<>();
    /**
     * Starts empty and takes the remark_id of the first row of the first response that contains
     * any rows. After that it is no longer replaced, and it is sent with every page request.
     */
    private String last_id="";
    /**
     * Bumped by each sendChargeRecordRequest call. Each callback keeps the value it started with
     * and updates maxPage and the device list only when no newer request has begun, so a slow
     * older page cannot land on top of a newer one. Example: tapping down twice sends seq 5 for
     * page 2 and then seq 6 for page 3; if seq 5 answers last, its rows are dropped.
     */
    private volatile int requestSeq;
    /**
     * Remark id of the device whose scheme is being changed, sent as remark_id by sendSetRequest.
     */
    private String Rid;
    /**
     * Current fee_mode_id of that device; in mode "2" the popup preselects the slot whose scheme
     * id equals it.
     */
    private String Mid;

    /**
     * Only builds the views and listeners; loading is left to onResume, which the platform runs
     * right after the first onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_community);
        initView();
    }

    /**
     * Reads the intent extras, binds the views, hides the entries whose permission getter says no,
     * and wires every listener. ListView is found last, and onResume depends on it being set
     * before it attaches the adapter.
     */
    private void initView() {
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        name = intent.getStringExtra("name");
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("社区详情");
        // Ten page sizes; entry 6 is "20", which matches both the default pagenum and the picker's
        // preselected option.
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
        community1 = (TextView) findViewById(R.id.community1);
        community2 = (TextView) findViewById(R.id.community2);
        community3 = (TextView) findViewById(R.id.community3);
        community4 = (TextView) findViewById(R.id.community4);
        community5 = (TextView) findViewById(R.id.community5);
        community6 = (TextView) findViewById(R.id.community6);
        community7 = (TextView) findViewById(R.id.community7);
        community8 = (TextView) findViewById(R.id.community8);
        text1 = (TextView) findViewById(R.id.text1);
        wy = (TextView) findViewById(R.id.wy);
        yw = (TextView) findViewById(R.id.yw);
        wy_phone = (TextView) findViewById(R.id.wy_phone);
        yw_phone = (TextView) findViewById(R.id.yw_phone);
        z_name = (TextView) findViewById(R.id.z_name);
        photo = (ImageView) findViewById(R.id.photo);
        address = (TextView) findViewById(R.id.address);
        num_text = (TextView) findViewById(R.id.num);
        // Makes the creation-time text selectable so the user can copy it.
        num_text.setTextIsSelectable(true);
        search_text = (EditText) findViewById(R.id.search_text);
        search = (TextView) findViewById(R.id.search);
        scrollT = (PullToRefreshScrollView) findViewById(R.id.scrollT);
        rl1 = (RelativeLayout) findViewById(R.id.rl1);
        mLlEdit = (LinearLayout) findViewById(R.id.ll_edit);

        // A Constants getter that returns the string "false" marks a feature as unavailable. The
        // click handler repeats the test and shows a no-permission toast instead of opening the
        // screen.
        if ("false".equals(Constants.getAddEquipmentCenter())) {
            mLlEdit.setVisibility(View.GONE);
        }

        // Opens the equipment creation screen for this community, passing flag "C".
        mLlEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("false".equals(Constants.getAddEquipmentCenter())) {
                    showToast("没有该功能的权限！");
                } else {
                    Bundle bundle=new Bundle();
                    bundle.putString("id", id);
                    bundle.putString("flag", "C");
                    openActivity(CreatEquipmentActivity.class,bundle);
                }
            }
        });

        // Opens the map for the community. An empty latitude or longitude is sent as "0.0", so the
        // map screen always receives a numeric string.
        photo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (communityInforEntity == null) {
                    return;
                }
                Bundle bundle=new Bundle();
                bundle.putString("Cname", communityInforEntity.getCommunity_name());
                if ("".equals(communityInforEntity.getLatitude())) {
                    bundle.putString("lat", "0.0");
                } else {
                    bundle.putString("lat", communityInforEntity.getLatitude());
                }
                if ("".equals(communityInforEntity.getLongitude())) {
                    bundle.putString("lng", "0.0");
                } else {
                    bundle.putString("lng", communityInforEntity.getLongitude());
                }
                openActivity(NewCommunityMapActivity.class, bundle);
            }
        });
        // Starts a new search at page 1 with the trimmed text as keyword. An empty box sends an
        // empty keyword rather than the initial "0", so the "0" branch in the detail callback only
        // applies until the first search.
        search.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                count=1;
                list = new ArrayList<>();
                keyword=search_text.getText().toString().trim();
                sendChargeRecordRequest();
            }
        });

        //修改计费方案列表
        if (!Constants.getYyfa()) {
            community1.setVisibility(View.GONE);
        }
        // Opens the scheme popup in mode "1". flagC "1" makes each slot's detail button open the
        // scheme editor and leaves the stop buttons eligible. The popup needs communityInforEntity
        // for its header text, hence the null check.
        community1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Constants.getYyfa()) {
                    showToast("没有该功能的权限！");
                } else {
                    if (communityInforEntity == null) {
                        return;
                    }
                    flagC="1";
                    flag="1";
                    // The popup is rebuilt on every opening, so it always reflects the current
                    // contents of listP and flag.
                    initPopupWindow();
                    showPopWindow();
                }
            }
        });
        if (!Constants.getCyht()) {
            community2.setVisibility(View.GONE);
        }
        // Opens the contract screen with the signing time from the loaded details; does nothing
        // before the first detail response arrives.
        community2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle=new Bundle();
                if (communityInforEntity == null) {
                    return;
                }
                bundle.putString("id", id);
                bundle.putString("sign_timestamp", communityInforEntity.getSign_timestamp());
                openActivity(NewCommunityContractInfoActivity.class, bundle);
            }
        });
        // Opens the property screen with the property id from the loaded details.
        community3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle=new Bundle();
                bundle.putString("id", id);
                if (communityInforEntity == null) {
                    return;
                }
                bundle.putString("Pid", communityInforEntity.getProperty_id());
                openActivity(PropertyActivity.class,bundle);
            }
        });
        if (!Constants.getSqtj()) {
            community4.setVisibility(View.GONE);
        }
        // Opens the photo screen; it needs only the id, so it works before the details load.
        community4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle=new Bundle();
                bundle.putString("id", id);
                openActivity(NewCommunityPhotoActivity.class, bundle);
            }
        });
        if (!Constants.getPzgl()) {
            community5.setVisibility(View.GONE);
        }
        // Opens the settings screen for the community by id.
        community5.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle=new Bundle();
                bundle.putString("id", id);
                openActivity(NewCommunitySettingActivity.class,bundle);
            }
        });
        if (!Constants.getSpxg()) {
            community6.setVisibility(View.GONE);
        }
        community6.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle=new Bundle();
                bundle.putString("id", id);
                // listP and listS are null until the fee scheme response arrives; a missing list
                // counts as no schemes. They are parallel: index i of listS is the month card text
                // for scheme i. Only sizes 1 to 3 are packed; any other size sends just "size" and
                // the community fields.
                if (communityInforEntity == null) {
                    return;
                }
                if (listP == null) {
                    listP = new ArrayList<>();
                }
                bundle.putString("size", ""+listP.size());
                if (listP.size()==1) {
                    bundle.putSerializable("list1", listP.get(0));
                    bundle.putString("descript1", listS.get(0));
                } else if (listP.size()==2) {
                    bundle.putSerializable("list1", listP.get(0));
                    bundle.putSerializable("list2", listP.get(1));
                    bundle.putString("descript1", listS.get(0));
                    bundle.putString("descript2", listS.get(1));
                } else if (listP.size()==3) {
                    bundle.putSerializable("list1", listP.get(0));
                    bundle.putSerializable("list2", listP.get(1));
                    bundle.putSerializable("list3", listP.get(2));
                    bundle.putString("descript1", listS.get(0));
                    bundle.putString("descript2", listS.get(1));
                    bundle.putString("descript3", listS.get(2));
                }
                // The electricity settings and signing time come from the most recent detail
                // response.
                bundle.putString("have_ammeter", communityInforEntity.getHave_ammeter());
                bundle.putString("ammeter_type", communityInforEntity.getAmmeter_type());
                bundle.putString("is_proportion", communityInforEntity.getIs_proportion());
                bundle.putString("is_divide", communityInforEntity.getIs_divide());
                bundle.putString("electric_price", communityInforEntity.getElectric_price());
                bundle.putString("proportion_is_set", communityInforEntity.getProportion_is_set());
                bundle.putString("electric_is_set", communityInforEntity.getElectric_is_set());
                bundle.putString("sign_timestamp", communityInforEntity.getSign_timestamp());
                openActivity(ApprovalListActivity.class,bundle);
            }
        });
        if (!Constants.getBgjl()) {
            community7.setVisibility(View.GONE);
        }
        // Opens the change log screen for the community.
        community7.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle=new Bundle();
                bundle.putString("id", id);
                openActivity(NewCommunityChangeLogActivity.class,bundle);
            }
        });
        if (!Constants.getSqjs()) {
            community8.setVisibility(View.GONE);
        }
        // Opens the settlement screen for the community.
        community8.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle=new Bundle();
                bundle.putString("id", id);
                openActivity(NewCommunitySettleActivity.class,bundle);
            }
        });

        first = (TextView) findViewById(R.id.first);
        up = (TextView) findViewById(R.id.up);

        gotu = (TextView) findViewById(R.id.gotu);
        down = (TextView) findViewById(R.id.down);

        // Returns to page 1 with the current keyword and page size, scrolling the view to the top
        // first.
        first.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Nid = "";
                count=1;
                scrollView1 = scrollT.getRefreshableView();
                scrollView1.smoothScrollTo(0, 0);
                list = new ArrayList<>();
                sendChargeRecordRequest();
            }
        });
        // Steps back one page; on page 1 it only shows a no-previous-page toast.
        up.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (count>1) {
                    Nid = "";
                    count--;
                    scrollView1 = scrollT.getRefreshableView();
                    scrollView1.smoothScrollTo(0, 0);
                    list = new ArrayList<>();
                    sendChargeRecordRequest();
                } else {
                    showToast("没有上一页！");
                }
            }
        });
        // Steps forward unless count has reached maxPage. maxPage is 0 until a response sets it,
        // so before that this only shows the last-page toast. With last_page 3 and count 3 it also
        // stops.
        down.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (count>=maxPage) {
                    showToast("当前已是最大页码！");
                } else {
                    count++;
                    Nid = "";
                    scrollView1 = scrollT.getRefreshableView();
                    scrollView1.smoothScrollTo(0, 0);
                    list = new ArrayList<>();
                    sendChargeRecordRequest();
                }
            }
        });
        // Opens the page-size picker.
        gotu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showPickerView1();
            }
        });


        // BOTH enables pulling from either end. Pull-down reloads the current page through
        // GetDataTaska. Pull-up runs GetDataTask, which only ends the refresh animation after a
        // short delay and loads nothing.
        scrollT.setMode(PullToRefreshBase.Mode.BOTH);
        scrollT.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                // 下拉刷新
                rl1.setVisibility(View.VISIBLE);
                // 设置最后一次刷新时间
                String label = DateUtils.formatDateTime(getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // 调用异步刷新数据类
                new GetDataTaska().execute();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                // 上拉加载
                rl1.setVisibility(View.GONE);
                new GetDataTask().execute();
            }
        });
        initIndicator();
        ListView=(ScrollListView)findViewById(R.id.ListView);
    }

    /**
     * Shows a picker over pageN with entry 6 ("20") preselected. Picking an entry labels the
     * button with it, makes it the page size and reloads from page 1. Taps outside the picker do
     * not close it.
     */
    private void showPickerView1() {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                gotu.setText(pageN.get(options1)+"条");
                pagenum=pageN.get(options1);
                count=1;
                scrollView1 = scrollT.getRefreshableView();
                scrollView1.smoothScrollTo(0, 0);
                list = new ArrayList<>();
                sendChargeRecordRequest();
            }
        })
                .setSelectOptions(6)
                .setOutSideCancelable(false)
                .build();
        pvOptions.setPicker(pageN);
        pvOptions.show();
    }

    /**
     * 指示器
     */
    private void initIndicator() {
        /** 设置刷新文本 */
        ILoadingLayout startLabels = scrollT.getLoadingLayoutProxy(
                true, false);
        // getLoadingLayoutProxy(true, false) addresses only the pull-down header and
        // getLoadingLayoutProxy(false, true) only the pull-up footer, so the two label sets apply
        // to different ends.
        startLabels.setPullLabel("刷新当前页...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新...");// 刷新时
        startLabels.setReleaseLabel("放开执行刷新...");// 下来达到一定距离时，显示的提示

        ILoadingLayout endLabels = scrollT.getLoadingLayoutProxy(
                false, true);
        endLabels.setPullLabel("下拉加载下一页内容...");// 刚下拉时，显示的提示
        endLabels.setRefreshingLabel("正在加载...");// 刷新时
        endLabels.setReleaseLabel("放开执行加载...");// 下来达到一定距离时，显示的提示
    }

    /**
     * Runs on first show and on every return from a child screen, so edits made there appear here.
     * Rebuilds the empty list and adapter, then reloads both the current page and the schemes.
     * count, keyword, pagenum and last_id are kept.
     */
    @Override
    protected void onResume() {
        super.onResume();

        list = new ArrayList<>();
        myAdapter=new MyAdapter();
        myAdapter.setDatas(list);
        ListView.setAdapter(myAdapter);

        sendChargeRecordRequest();
        sendGetPopListRequest();
    }

    /**
     * 获得社区的收费规则
     */
    private void sendGetPopListRequest() {
        // The loading dialog is shown first, and each exit below dismisses it, including the
        // disabled-endpoint return.
        showLoadingDialog("正在查询,请稍后...");
        // ConcurrentSkipListMap keeps its keys sorted and throws NullPointerException on a null
        // value, so every put needs a non-null value.
        Map<String,String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("community_id", id);
        if ("false".equals(Constants.getFindPayScheme())) {
            dismissLoadingDialog();
            return;
        }
        String path = Constants.getFindPayScheme();
        NetUtils.getInstance().postDataAsynToNet(path, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                // The dialog is dismissed before parsing, so it closes even when the body is not
                // valid JSON.
                dismissLoadingDialog();
                String json = response.body().string();
                Log.i("code30", json+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String code = jsonObject.getString("result_code");
                    // "200" carries data, "203" logs the user out, and any other code shows the
                    // server's msg.
                    if ("200".equals(code)) {
                        JSONObject data = new JSONObject(jsonObject.getString("data"));
                        // An empty data object only shows a toast; listP and listS keep their
                        // previous contents.
                        if (data.length() <= 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                }
                            });
                        } else {
                            JSONArray fee_list = data.getJSONArray("fee_list");

                            // Both lists are replaced here in the callback rather than inside
                            // runOnUiThread. They are filled entry by entry in step, so index i of
                            // each refers to the same scheme.
                            listP = new ArrayList<>();
                            listS = new ArrayList<>();
                            for (int i = 0; i < fee_list.length(); i++) {
                                JSONObject j = (JSONObject) fee_list.get(i);
                                SettingPopEntity s = new SettingPopEntity();
                                s.setId(j.getString("fee_id"));
                                s.setCommunity_id(j.getString("community_id"));
                                s.setFee_scheme(j.getString("fee_scheme"));
                                s.setGeneral_price(j.getString("general_price"));
                                s.setMember_card_id(j.getString("member_card_id"));
                                s.setMonth_card_scheme(j.getString("month_card_scheme"));
                                s.setPower_detail(j.getString("power_detail"));
                                s.setMonth_card_id(j.getString("month_card_id"));
                                s.setDisplay_power_scheme(j.getString("display_power_scheme"));
                                s.setPower_rank(j.getString("power_rank"));
                                s.setPower_limit(j.getString("power_limit"));
                                s.setMember_price(j.getString("member_price"));
                                s.setMember_money(j.getString("member_money"));
                                s.setProgramme(j.getString("programme"));
                                s.setIn_use(j.getString("in_use"));
                                s.setElectric_price(j.getString("electric_price"));
                                // Month card text is empty when month_card_scheme is "0".
                                // Otherwise it is the descript values of month_detail joined by
                                // line breaks, with none after the last; descripts A, B and C give
                                // "A\nB\nC".
                                if ("0".equals(j.getString("month_card_scheme"))) {
                                    listS.add("");
                                } else {
                                    JSONArray jsonArray2 = j.getJSONArray("month_detail");
                                    String str = "";
                                    for (int m = 0; m < jsonArray2.length(); m++) {
                                        JSONObject jb = (JSONObject) jsonArray2.get(m);
                                        if (m == jsonArray2.length() - 1) {
                                            str = str + jb.getString("descript");
                                        } else {
                                            str = str + jb.getString("descript") + "\n";
                                        }
                                    }
                                    listS.add(str);
                                }
                                listP.add(s);
                            }
                        }
                    } else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewCommunityActivity.this);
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
     * 获取社区详情及设备列表
     */
    private void sendChargeRecordRequest() {
        // Sends the page number, keyword, page size and last_id. The map rejects null values, so
        // id must be set.
        Map<String,String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("page",count+"");
        map.put("community_id", id);
        map.put("keyword", keyword);
        map.put("pagenum", pagenum);
        map.put("last_id", last_id);
        // The sequence number is taken before the endpoint check, so even a request that returns
        // early makes any earlier in-flight response stale.
        final int seq = ++requestSeq;
        if ("false".equals(Constants.getCommunityDetails())) {
            // The disabled path dismisses any open loading dialog before returning; this request
            // shows no dialog of its own.
            dismissLoadingDialog();
            return;
        }
        String path = Constants.getCommunityDetails();
        NetUtils.getInstance().postDataAsynToNet(path, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                // The whole body is read once as a string, since an OkHttp response body can be
                // consumed only once.
                String json = response.body().string();
                Log.i("code30", json+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String code = jsonObject.getString("result_code");
                    // Same result codes as the scheme request: "200" carries data, "203" logs out,
                    // and others show msg.
                    if ("200".equals(code)) {
                        JSONObject data = new JSONObject(jsonObject.getString("data"));
                        // With no data, the adapter is pointed at the current list, which the
                        // caller has just emptied in each shown path, so the old rows disappear.
                        if (data.length() <= 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                    myAdapter.setDatas(list);
                                    myAdapter.notifyDataSetChanged();
                                }
                            });
                        } else {

                            // For a keyword other than "0", the latest response starts a fresh
                            // list so that its rows replace what is shown. With "0", the rows
                            // append to the list the caller already emptied.
                            if (!"0".equals(keyword) && seq == requestSeq) {
                                list=new ArrayList<>();
                            }

                            JSONObject property_info = new JSONObject(data.getString("property_info"));
                            // The community header is rebuilt from every response, current or
                            // stale. getString throws JSONException for any absent field, which
                            // aborts the whole parse and leaves the screen as it was.
                            communityInforEntity = new CommunityInforEntity();
                            communityInforEntity.setProvince(property_info.getString("province"));
                            communityInforEntity.setCity(property_info.getString("city"));
                            communityInforEntity.setArea(property_info.getString("area"));
                            communityInforEntity.setAddress(property_info.getString("address"));
                            communityInforEntity.setOperator_id(property_info.getString("operator_id"));
                            communityInforEntity.setProperty_phone(property_info.getString("property_phone"));
                            communityInforEntity.setDoor_img_url(property_info.getString("door_img_url"));
                            communityInforEntity.setCommunity_name(property_info.getString("community_name"));
                            communityInforEntity.setProperty_id(property_info.getString("property_id"));
                            communityInforEntity.setProperty_name(property_info.getString("property_name"));
                            communityInforEntity.setOperator_phone(property_info.getString("operator_phone"));
                            communityInforEntity.setOperator_name(property_info.getString("operator_name"));
                            communityInforEntity.setTime_rank(property_info.getString("time_rank"));
                            communityInforEntity.setMin_money(property_info.getString("min_money"));
                            communityInforEntity.setSign_equipt_num(property_info.getString("sign_equipt_num"));
                            communityInforEntity.setPower_remind(property_info.getString("power_remind"));
                            communityInforEntity.setPlug_remind(property_info.getString("plug_remind"));
                            communityInforEntity.setDispaly_member_info(property_info.getString("dispaly_member_info"));
                            communityInforEntity.setDisplay_month_card_info(property_info.getString("display_month_card_info"));
                            communityInforEntity.setContract_num(property_info.getString("contract_num"));
                            communityInforEntity.setHave_ammeter(property_info.getString("have_ammeter"));
                            communityInforEntity.setAmmeter_type(property_info.getString("ammeter_type"));
                            communityInforEntity.setIs_divide(property_info.getString("is_divide"));
                            communityInforEntity.setIs_proportion(property_info.getString("is_proportion"));
                            communityInforEntity.setElectric_price(property_info.getString("electric_price"));
                            communityInforEntity.setFull_stop(property_info.getString("full_stop"));
                            communityInforEntity.setOutdoor_column(property_info.getString("outdoor_column"));
                            communityInforEntity.setIndoor_column(property_info.getString("indoor_column"));
                            communityInforEntity.setOutdoor_no_column(property_info.getString("outdoor_no_column"));
                            communityInforEntity.setIndoor_no_column(property_info.getString("indoor_no_column"));
                            communityInforEntity.setSale_id(property_info.getString("sale_id"));
                            communityInforEntity.setSale_name(property_info.getString("sale_name"));
                            communityInforEntity.setSale_phone(property_info.getString("sale_phone"));
                            communityInforEntity.setIs_discount(property_info.getString("is_discount"));
                            communityInforEntity.setRise_msg(property_info.getString("rise_msg"));
                            communityInforEntity.setAdd_num(property_info.getString("add_num"));
                            communityInforEntity.setIs_show_add(property_info.getString("is_show_add"));
                            communityInforEntity.setInvoice(property_info.getString("invoice"));
                            communityInforEntity.setIs_show_invoice(property_info.getString("is_show_invoice"));
                            communityInforEntity.setRemakrcount(property_info.getString("remakrcount"));
                            communityInforEntity.setCreate_timestamp(property_info.getString("create_timestamp"));
                            communityInforEntity.setPattern(property_info.getString("pattern"));
                            communityInforEntity.setDivide_info(property_info.getString("divide_info"));
                            communityInforEntity.setUservip(property_info.getString("uservip"));
                            communityInforEntity.setMonth_card_scheme(property_info.getString("month_card_scheme"));
                            communityInforEntity.setDisplay_power_scheme(property_info.getString("display_power_scheme"));
                            communityInforEntity.setLatitude(property_info.getString("latitude"));
                            communityInforEntity.setLongitude(property_info.getString("longitude"));
                            communityInforEntity.setProportion_is_set(property_info.getString("proportion_is_set"));
                            communityInforEntity.setElectric_is_set(property_info.getString("electric_is_set"));
                            communityInforEntity.setSign_timestamp(property_info.getString("sign_timestamp"));
                            communityInforEntity.setCompany_name(property_info.getString("company_name"));

                            JSONObject equipment_info = new JSONObject(data.getString("equipment_info"));
                            if (seq == requestSeq) {
                                // Only the latest request sets the page count that the down button
                                // checks.
                                maxPage=Integer.parseInt(equipment_info.getString("last_page"));
                            }
                            JSONArray jsonArray = equipment_info.getJSONArray("list");
                            // Rows are collected into a local list first. They are added to the
                            // shared list on the UI thread, and only if this request is still the
                            // current one.
                            final List<RemarkEntity> rows = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject j = (JSONObject) jsonArray.get(i);
                                RemarkEntity r = new RemarkEntity();
                                r.setRemark_id(j.getString("remark_id"));
                                // last_id is taken from the first row, and only while it is still
                                // empty.
                                if (i==0 && "".equals(last_id)) {
                                    last_id=j.getString("remark_id");
                                }
                                r.setNumber(j.getString("number"));
                                r.setEquipment_alias(j.getString("community"));
                                r.setFee_mode_id(j.getString("fee_mode_id"));
                                r.setInstall_detail_img(j.getString("install_detail_img"));
                                r.setProgramme(j.getString("programme"));
                                rows.add(r);
                            }
                            // The header texts are updated for every response, while rows are
                            // added only for the current one.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    z_name.setText("子公司：" +communityInforEntity.getCompany_name());
                                    text1.setText(communityInforEntity.getCommunity_name());
                                    // Joins the pattern, divide, member, month card and power
                                    // display texts, with eight spaces between them.
                                    address.setText(communityInforEntity.getPattern()+"        "+communityInforEntity.getDivide_info()+"        "+communityInforEntity.getUservip()
                                    +"        "+communityInforEntity.getMonth_card_scheme()+"        "+communityInforEntity.getDisplay_power_scheme());
                                    num_text.setText("创建时间:"+communityInforEntity.getCreate_timestamp());
                                    wy.setText(communityInforEntity.getProvince() + communityInforEntity.getCity() + communityInforEntity.getArea() +
                                            communityInforEntity.getAddress());
                                    yw.setText("现有设备:" + communityInforEntity.getRemakrcount() + "套");
                                    if (list != null && seq == requestSeq) {

                                            list.addAll(rows);
                                            myAdapter.setDatas(list);
                                            myAdapter.notifyDataSetChanged();

                                        // The item listener is set again on each response. It
                                        // reads the activity's list at tap time and stores the
                                        // tapped row's remark id in num.
                                        ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                                                num = list.get(position).getRemark_id();
                                            }
                                        });
                                    }}

                            });
                        }
                    } else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewCommunityActivity.this);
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
                // A failure only shows a toast. The list keeps whatever it held, which is empty
                // after a page change.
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
     * Has the public void (View) signature that android:onClick in a layout requires. Closes the
     * screen with a slide-out animation.
     */
    public void finishAc(View view) {
        finish();
        overridePendingTransition(R.anim.finish_left_in,R.anim.finish_left_out);
    }
/**
 * Content of the scheme popup, inflated anew by each initPopupWindow call.
 */
private View contentView;
    private View contentViewC;

    /**
     * Shows the popupWindow that initPopupWindow just built, so the two must be called in that
     * order. The freshly inflated layout serves only as the anchor argument; the popup is placed
     * at the left edge with no offset.
     */
    private void showPopWindow() {
        View rootView = LayoutInflater.from(NewCommunityActivity.this).inflate(R.layout.popwindow_set_layout, null);
        popupWindow.showAtLocation(rootView, Gravity.LEFT, 0, 0);
    }
private PopupWindow popupWindow;
    private PopupWindow popupWindowC;
    /**
     * Builds a new full-screen popup on each call and fills one slot per scheme in listP. flag
     * chooses the mode, flagC chooses where the detail buttons lead, and Mid preselects a slot in
     * mode "2". Both callers reach it only after a detail response, since the header reads
     * communityInforEntity.
     */
    private void initPopupWindow() {
        contentView = LayoutInflater.from(NewCommunityActivity.this).inflate(R.layout.popwindow_set_layout, null,false);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The background drawable, together with setOutsideTouchable, lets touches outside the
        // popup close it on older platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.MyPopWindowAnim);

        /**
         * 初始化控件
         */
        TextView close = (TextView) contentView.findViewById(R.id.close);
        TextView New = (TextView) contentView.findViewById(R.id.New);
        TextView chose = (TextView) contentView.findViewById(R.id.chose);
        TextView text_msg = (TextView) contentView.findViewById(R.id.text_msg);
        backRl1= (RelativeLayout) contentView.findViewById(R.id.backRl1);
        backRl2= (RelativeLayout) contentView.findViewById(R.id.backRl2);
        backRl3= (RelativeLayout) contentView.findViewById(R.id.backRl3);
        // The header shows rise_msg from the loaded community details.
        text_msg.setText(communityInforEntity.getRise_msg());
        // Index 0 fills slot 1, index 1 fills slot 2, and every later index fills slot 3.
        if (listP != null && listP.size() > 0) {
            for (int m = 0; m < listP.size(); m++) {
                if (m == 0) {
                    TextView titleNum1 = (TextView) contentView.findViewById(R.id.titleNum1);
                    TextView popInfo1 = (TextView) contentView.findViewById(R.id.popInfo1);
                    TextView lineT1 = (TextView) contentView.findViewById(R.id.lineT1);
                    TextView text1_1 = (TextView) contentView.findViewById(R.id.inner1);
                    TextView text2_2 = (TextView) contentView.findViewById(R.id.inner2);
                    TextView text3_3 = (TextView) contentView.findViewById(R.id.inner3);
                    TextView text4_4 = (TextView) contentView.findViewById(R.id.inner4);
                    TextView text1_5 = (TextView) contentView.findViewById(R.id.text1);
                    TextView text2_6 = (TextView) contentView.findViewById(R.id.text2);
                    TextView text3_7 = (TextView) contentView.findViewById(R.id.text3);
                    TextView text4_8 = (TextView) contentView.findViewById(R.id.text4);
                    TextView deleteF1 = (TextView) contentView.findViewById(R.id.popInfo1_1);
                    titleNum1.setText("资费方案" + listP.get(m).getProgramme());
                    // Mode "1": the stop button shows only for a scheme whose in_use is "1", the
                    // detail button shows, and the submit button is hidden. Mode "2": detail and
                    // stop are hidden and submit shows.
                    if ("1".equals(flag)) {
                        if ("1".equals(listP.get(m).getIn_use())) {
                            deleteF1.setVisibility(View.VISIBLE);
                        } else {
                            deleteF1.setVisibility(View.INVISIBLE);
                        }
                        popInfo1.setVisibility(View.VISIBLE);
                        chose.setVisibility(View.INVISIBLE);
                    } else {
                        popInfo1.setVisibility(View.GONE);
                        deleteF1.setVisibility(View.INVISIBLE);
                        chose.setVisibility(View.VISIBLE);
                        // If this scheme's id equals the device's Mid, the slot starts selected
                        // with Fid set, so submit works without a tap. Example: a device with
                        // fee_mode_id "17" and listP[0] id "17" opens with slot 1 selected and Fid
                        // "17".
                        if (Mid.equals(listP.get(m).getId())) {
                            Fid = listP.get(m).getId();
                            backRl1.setSelected(true);
                        }
                    }
                    // When the stop endpoint is disabled, the stop button stays hidden in either
                    // mode.
                    if ("false".equals(Constants.getDeleteFeeModel())) {
                        deleteF1.setVisibility(View.INVISIBLE);
                    }
                    // Asks for confirmation; "yes" sets Fid to this slot's scheme id and sends the
                    // stop request.
                    deleteF1.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(NewCommunityActivity.this);
                            builder.setIcon(R.mipmap.logo);
                            builder.setTitle("停用计费方案");//设置标题
                            builder.setMessage("是否停用计费方案");//设置文本内容
                            //设置处理按钮
                            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    Fid = listP.get(0).getId();
                                    sendDelRequest();
                                }
                            });
                            builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                            builder.show();//显示
                        }
                    });
                    // general_price is in hundredths and is shown per hour: "1250" becomes 12.5
                    // and shows as ￥12.5/h, and "150000" shows as ￥1,500/h. An empty price shows
                    // as a plain 0.
                    DecimalFormat decimalFormat = new DecimalFormat("#,###.##");
                    // fee_scheme values "1" and "2" each have their own label, and any other
                    // value, including empty, gets the third. The month card and power display
                    // fields map "0", "1" and anything else in the same way.
                    if ("1".equals(listP.get(m).getFee_scheme())) {
                        text1_1.setText("关闭");
                    } else if ("2".equals(listP.get(m).getFee_scheme())) {
                        text1_1.setText("会员");
                    } else {
                        text1_1.setText("新会员");
                    }
                    if ("0".equals(listP.get(m).getMonth_card_scheme())) {
                        text2_2.setText("关闭");
                    } else if ("1".equals(listP.get(m).getMonth_card_scheme())) {
                        text2_2.setText("使用");
                    } else {
                        text2_2.setText("强制使用");
                    }
                    if ("0".equals(listP.get(m).getDisplay_power_scheme())) {
                        text3_3.setText("关闭");
                    } else if ("1".equals(listP.get(m).getDisplay_power_scheme())) {
                        text3_3.setText("默认方案");
                    } else {
                        text3_3.setText("自定义方案");
                    }
                    if ("".equals(listP.get(m).getGeneral_price())) {
                        text4_4.setText("0");
                    } else {
                        text4_4.setText("￥" + decimalFormat.format(Double.valueOf(Double.parseDouble(listP.get(m).getGeneral_price())) / 100) + "/h");
                    }

                    // Without the detail permission, the button is made invisible, though its
                    // listener is still attached below.
                    if (!Constants.getCkxq()) {
                        popInfo1.setVisibility(View.INVISIBLE);
                    }
                    // With flagC "1", this opens the scheme editor in modify mode; otherwise it
                    // opens the approval screen with the scheme id. The month card text is handed
                    // over through the target class's static descript field, so it is set before
                    // openActivity. The popup closes in both cases.
                    popInfo1.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if ("1".equals(flagC)) {
                                Bundle bundle = new Bundle();
                                bundle.putString("id", id);
                                BillingSchemeCommunityActivity.descript = listS.get(0);
                                bundle.putString("flag", "modify");
                                bundle.putString("is_divide", communityInforEntity.getIs_divide());
                                bundle.putString("num", listP.get(0).getProgramme());
                                bundle.putSerializable("list", listP.get(0));
                                openActivity(BillingSchemeCommunityActivity.class, bundle);
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("id", id);
                                bundle.putString("num", listP.get(0).getProgramme());
                                bundle.putString("Fid", listP.get(0).getId());
                                ApprovalBillingSchemeActivity.descript = listS.get(0);
                                bundle.putSerializable("list", listP.get(0));
                                openActivity(ApprovalBillingSchemeActivity.class, bundle);
                            }
                            popupWindow.dismiss();
                        }
                    });
                    // Any flagC other than "1" hides the stop button, overriding what was decided
                    // above.
                    if (!"1".equals(flagC)) {
                        deleteF1.setVisibility(View.INVISIBLE);
                    }
                    // Only slots that receive a scheme are made visible; unused slots keep their
                    // layout visibility.
                    backRl1.setVisibility(View.VISIBLE);
                } else if (1 == m) {
                    // Slot 2 repeats slot 1's logic for listP[1], with its stop and detail buttons
                    // fixed to index 1.
                    TextView titleNum2 = (TextView) contentView.findViewById(R.id.titleNum2);
                    TextView popInfo2 = (TextView) contentView.findViewById(R.id.popInfo2);
                    TextView lineT2 = (TextView) contentView.findViewById(R.id.lineT2);
                    TextView text1_5 = (TextView) contentView.findViewById(R.id.inner5);
                    TextView text2_6 = (TextView) contentView.findViewById(R.id.inner6);
                    TextView text3_7 = (TextView) contentView.findViewById(R.id.inner7);
                    TextView text4_8 = (TextView) contentView.findViewById(R.id.inner8);
                    TextView text1_9 = (TextView) contentView.findViewById(R.id.text5);
                    TextView text2_10 = (TextView) contentView.findViewById(R.id.text6);
                    TextView text3_11 = (TextView) contentView.findViewById(R.id.text7);
                    TextView text4_12 = (TextView) contentView.findViewById(R.id.text8);
                    TextView deleteF2 = (TextView) contentView.findViewById(R.id.popInfo2_2);
                    titleNum2.setText("资费方案" + listP.get(m).getProgramme());
                    if ("1".equals(flag)) {
                        if ("1".equals(listP.get(m).getIn_use())) {
                            deleteF2.setVisibility(View.VISIBLE);
                        } else {
                            deleteF2.setVisibility(View.INVISIBLE);
                        }
                        popInfo2.setVisibility(View.VISIBLE);
                        chose.setVisibility(View.INVISIBLE);
                    } else {
                        popInfo2.setVisibility(View.GONE);
                        deleteF2.setVisibility(View.INVISIBLE);
                        chose.setVisibility(View.VISIBLE);
                        if (Mid.equals(listP.get(m).getId())) {
                            Fid = listP.get(m).getId();
                            backRl2.setSelected(true);
                        }
                    }
                    if ("false".equals(Constants.getDeleteFeeModel())) {
                        deleteF2.setVisibility(View.INVISIBLE);
                    }
                    deleteF2.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(NewCommunityActivity.this);
                            builder.setIcon(R.mipmap.logo);
                            builder.setTitle("停用计费方案");//设置标题
                            builder.setMessage("是否停用计费方案");//设置文本内容
                            //设置处理按钮
                            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    Fid = listP.get(1).getId();
                                    sendDelRequest();
                                }
                            });
                            builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                            builder.show();//显示
                        }
                    });
                    DecimalFormat decimalFormat = new DecimalFormat("#,###.##");
                    if ("1".equals(listP.get(m).getFee_scheme())) {
                        text1_5.setText("关闭");
                    } else if ("2".equals(listP.get(m).getFee_scheme())) {
                        text1_5.setText("会员");
                    } else {
                        text1_5.setText("新会员");
                    }
                    if ("0".equals(listP.get(m).getMonth_card_scheme())) {
                        text2_6.setText("关闭");
                    } else if ("1".equals(listP.get(m).getMonth_card_scheme())) {
                        text2_6.setText("使用");
                    } else {
                        text2_6.setText("强制使用");
                    }
                    if ("0".equals(listP.get(m).getDisplay_power_scheme())) {
                        text3_7.setText("关闭");
                    } else if ("1".equals(listP.get(m).getDisplay_power_scheme())) {
                        text3_7.setText("默认方案");
                    } else {
                        text3_7.setText("自定义方案");
                    }
                    if ("".equals(listP.get(m).getGeneral_price())) {
                        text4_8.setText("0");
                    } else {
                        text4_8.setText("￥" + decimalFormat.format(Double.valueOf(Double.parseDouble(listP.get(m).getGeneral_price())) / 100) + "/h");
                    }

                    if (!Constants.getCkxq()) {
                        popInfo2.setVisibility(View.INVISIBLE);
                    }
                    popInfo2.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if ("1".equals(flagC)) {
                                Bundle bundle = new Bundle();
                                bundle.putString("id", id);
                                BillingSchemeCommunityActivity.descript = listS.get(1);
                                bundle.putString("flag", "modify");
                                bundle.putString("is_divide", communityInforEntity.getIs_divide());
                                bundle.putString("num", listP.get(1).getProgramme());
                                bundle.putSerializable("list", listP.get(1));
                                openActivity(BillingSchemeCommunityActivity.class, bundle);
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("id", id);
                                bundle.putString("num", listP.get(1).getProgramme());
                                bundle.putString("Fid", listP.get(1).getId());
                                ApprovalBillingSchemeActivity.descript = listS.get(1);
                                bundle.putSerializable("list", listP.get(1));
                                openActivity(ApprovalBillingSchemeActivity.class, bundle);
                            }
                            popupWindow.dismiss();
                        }
                    });
                    if (!"1".equals(flagC)) {
                        deleteF2.setVisibility(View.INVISIBLE);
                    }
                    backRl2.setVisibility(View.VISIBLE);
                } else {
                    // Slot 3 repeats the same logic for index 2 and any later index, but its stop
                    // and detail buttons always act on listP[2].
                    TextView titleNum3 = (TextView) contentView.findViewById(R.id.titleNum3);
                    TextView popInfo3 = (TextView) contentView.findViewById(R.id.popInfo3);
                    TextView lineT3 = (TextView) contentView.findViewById(R.id.lineT3);
                    TextView text1_9 = (TextView) contentView.findViewById(R.id.inner9);
                    TextView text2_10 = (TextView) contentView.findViewById(R.id.inner10);
                    TextView text3_11 = (TextView) contentView.findViewById(R.id.inner11);
                    TextView text4_12 = (TextView) contentView.findViewById(R.id.inner12);
                    TextView text1_13 = (TextView) contentView.findViewById(R.id.text9);
                    TextView text2_14 = (TextView) contentView.findViewById(R.id.text10);
                    TextView text3_15 = (TextView) contentView.findViewById(R.id.text11);
                    TextView text4_16 = (TextView) contentView.findViewById(R.id.text12);
                    TextView deleteF3 = (TextView) contentView.findViewById(R.id.popInfo3_3);

                    titleNum3.setText("资费方案" + listP.get(m).getProgramme());
                    if ("1".equals(flag)) {
                        if ("1".equals(listP.get(m).getIn_use())) {
                            deleteF3.setVisibility(View.VISIBLE);
                        } else {
                            deleteF3.setVisibility(View.INVISIBLE);
                        }
                        popInfo3.setVisibility(View.VISIBLE);
                        chose.setVisibility(View.INVISIBLE);
                    } else {
                        popInfo3.setVisibility(View.GONE);
                        deleteF3.setVisibility(View.INVISIBLE);
                        chose.setVisibility(View.VISIBLE);
                        if (Mid.equals(listP.get(m).getId())) {
                            Fid = listP.get(m).getId();
                            backRl3.setSelected(true);
                        }
                    }
                    if ("false".equals(Constants.getDeleteFeeModel())) {
                        deleteF3.setVisibility(View.INVISIBLE);
                    }
                    deleteF3.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(NewCommunityActivity.this);
                            builder.setIcon(R.mipmap.logo);
                            builder.setTitle("停用计费方案");//设置标题
                            builder.setMessage("是否停用计费方案");//设置文本内容
                            //设置处理按钮
                            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    Fid = listP.get(2).getId();
                                    sendDelRequest();
                                }
                            });
                            builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                            builder.show();//显示
                        }
                    });
                    DecimalFormat decimalFormat = new DecimalFormat("#,###.##");
                    if ("1".equals(listP.get(m).getFee_scheme())) {
                        text1_9.setText("关闭");
                    } else if ("2".equals(listP.get(m).getFee_scheme())) {
                        text1_9.setText("会员");
                    } else {
                        text1_9.setText("新会员");
                    }
                    if ("0".equals(listP.get(m).getMonth_card_scheme())) {
                        text2_10.setText("关闭");
                    } else if ("1".equals(listP.get(m).getMonth_card_scheme())) {
                        text2_10.setText("使用");
                    } else {
                        text2_10.setText("强制使用");
                    }
                    if ("0".equals(listP.get(m).getDisplay_power_scheme())) {
                        text3_11.setText("关闭");
                    } else if ("1".equals(listP.get(m).getDisplay_power_scheme())) {
                        text3_11.setText("默认方案");
                    } else {
                        text3_11.setText("自定义方案");
                    }
                    if ("".equals(listP.get(m).getGeneral_price())) {
                        text4_12.setText("0");
                    } else {
                        text4_12.setText("￥" + decimalFormat.format(Double.valueOf(Double.parseDouble(listP.get(m).getGeneral_price())) / 100) + "/h");
                    }

                    if (!Constants.getCkxq()) {
                        popInfo3.setVisibility(View.INVISIBLE);
                    }
                    popInfo3.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if ("1".equals(flagC)) {
                                Bundle bundle = new Bundle();
                                bundle.putString("id", id);
                                bundle.putString("num", listP.get(2).getProgramme());
                                BillingSchemeCommunityActivity.descript = listS.get(2);
                                bundle.putString("flag", "modify");
                                bundle.putString("is_divide", communityInforEntity.getIs_divide());

                                bundle.putSerializable("list", listP.get(2));
                                openActivity(BillingSchemeCommunityActivity.class, bundle);
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("id", id);
                                bundle.putString("num", listP.get(2).getProgramme());
                                bundle.putString("Fid", listP.get(2).getId());
                                ApprovalBillingSchemeActivity.descript = listS.get(2);
                                bundle.putSerializable("list", listP.get(2));
                                openActivity(ApprovalBillingSchemeActivity.class, bundle);
                            }
                            popupWindow.dismiss();
                        }
                    });
                    if (!"1".equals(flagC)) {
                        deleteF3.setVisibility(View.INVISIBLE);
                    }
                    backRl3.setVisibility(View.VISIBLE);
                }
            }

            // Slot selection listeners depend on the scheme count: each tap selects its slot,
            // clears the others and sets Fid. They are attached in both modes, but only mode "2"
            // shows the submit button. Any count other than two or three attaches only slot 1's
            // listener.
            if (3==listP.size()) {
                backRl1.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        backRl1.setSelected(true);
                        backRl2.setSelected(false);
                        backRl3.setSelected(false);
                        Fid = listP.get(0).getId();
                    }
                });
                backRl2.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        backRl2.setSelected(true);
                        backRl1.setSelected(false);
                        backRl3.setSelected(false);
                        Fid = listP.get(1).getId();
                    }
                });
                backRl3.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        backRl3.setSelected(true);
                        backRl2.setSelected(false);
                        backRl1.setSelected(false);
                        Fid = listP.get(2).getId();
                    }
                });
            } else  if (2==listP.size()) {
                backRl1.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        backRl1.setSelected(true);
                        backRl2.setSelected(false);
                        Fid = listP.get(0).getId();
                    }
                });
                backRl2.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        backRl2.setSelected(true);
                        backRl1.setSelected(false);
                        Fid = listP.get(1).getId();
                    }
                });
            } else {
                backRl1.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        backRl1.setSelected(true);
                        Fid = listP.get(0).getId();
                    }
                });
            }
        } else {
            // With no schemes, only the submit button's visibility follows the mode, and a toast
            // says the community has no scheme yet.
            if ("1".equals(flag)) {
                chose.setVisibility(View.INVISIBLE);
            } else {
                chose.setVisibility(View.VISIBLE);
            }
            showToast("当前社区没有创建计费方案！");
        }

        // New is shown only in mode "1". The two checks further down may hide it again, so they
        // must stay after this one.
        if ("1".equals(flag)) {
            New.setVisibility(View.VISIBLE);
        } else {
            New.setVisibility(View.INVISIBLE);
        }

        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        // Submit sends the selected Fid for device Rid.
        chose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                sendSetRequest();
            }
        });

        // New is hidden when the create endpoint is disabled.
        if ("false".equals(Constants.getCreateFeeManage())) {
            New.setVisibility(View.GONE);
        }

        // flagC "2" also hides New.
        if ("2".equals(flagC)) {
            New.setVisibility(View.GONE);
        }

        // Creation stops at three schemes, matching the number of slots. Otherwise the editor
        // opens in new mode with an empty number and the popup closes.
        New.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listP != null && listP.size() >= 3) {
                    showToast("不能创建更多的计费方案！");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", id);
                    bundle.putString("flag", "new");
                    bundle.putString("is_divide", communityInforEntity.getIs_divide());
                    bundle.putString("num", "");
                    openActivity(BillingSchemeCommunityActivity.class, bundle);
                    popupWindow.dismiss();
                }
            }
        });
    }

    /**
     * 变更计费方案
     */
    private void sendSetRequest() {
        // Mode "2" clears Fid before opening. A device with no matching scheme therefore needs a
        // slot tapped before submit; otherwise this toast appears and nothing is sent.
        if (Fid == null) {
            showToast("请选择资费方案！");
            return;
        }
        showLoadingDialog("正在查询,请稍后...");
        Map<String,String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("remark_id", Rid);
        // ConcurrentSkipListMap rejects null values, so Rid and Fid must both be set before this
        // runs. Rid comes from the device row that opened the popup. Fid is the preselected scheme
        // or a tapped slot; the row clears it before each opening.
        map.put("fee_id", Fid);
        // community_id and "type" "1" are sent along with the device and scheme ids.
        map.put("community_id",id);
        map.put("type", "1");
        if ("false".equals(Constants.getSetFeeManage())) {
            dismissLoadingDialog();
            return;
        }
        String path = Constants.getSetFeeManage();
        NetUtils.getInstance().postDataAsynToNet(path, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String json = response.body().string();
                Log.i("code30", json+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String code = jsonObject.getString("result_code");
                    // msg is read before branching, so a response without msg ends in the catch
                    // below with no message shown, even on success.
                    final String msg = jsonObject.getString("msg");
                    // "205" means the change was applied.
                    if ("205".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The inner runOnUiThread runs immediately because it is already
                                // on the UI thread, so the nesting adds no delay.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // On success, the popup closes and the device list and
                                        // both scheme lists are emptied. The schemes and the
                                        // current page are then fetched again, so the row shows
                                        // its new scheme.
                                        popupWindow.dismiss();
                                        list=new ArrayList<>();
                                        listP=new ArrayList<>();
                                        listS=new ArrayList<>();
                                        sendGetPopListRequest();
                                        sendChargeRecordRequest();
                                        showToast(msg);
                                    }
                                });
                            }
                        });
                    } else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewCommunityActivity.this);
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
     * Adapter over the device rows. setDatas stores the given list object itself, so the adapter
     * shares it with the activity until the activity swaps its field and calls setDatas again.
     * getCount needs setDatas to have run first, which onResume does before attaching the adapter.
     * Its own list field hides the activity's, so the handlers inside getView read the adapter's
     * list.
     */
    class MyAdapter extends BaseAdapter {
        private List<RemarkEntity> list;
        public void setDatas(List<RemarkEntity> list) {
            this.list = list;
        }
        @Override
        public int getCount() {
            return list.size();
        }


        @Override
        public RemarkEntity getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder=null;
            // Inflates and caches the row views on first use; recycled rows reuse the holder
            // stored in their tag.
            if(convertView==null){
                convertView=View.inflate(getApplicationContext(), R.layout.setting_scheme_item, null);
                holder=new ViewHolder();
                holder.iv=(ImageView) convertView.findViewById(R.id.iv);
                holder.text1=(TextView)convertView.findViewById(R.id.text1);
                holder.text2=(TextView)convertView.findViewById(R.id.text2);
                holder.set=(TextView)convertView.findViewById(R.id.set);
                holder.toInfo=(TextView)convertView.findViewById(R.id.toInfo);
                holder.Rp=(TextView)convertView.findViewById(R.id.Rp);
                convertView.setTag(holder);
            }else{
                holder=(ViewHolder) convertView.getTag();
            }

            // Loads the install photo unless the URL is empty or the literal text "null".
            // Otherwise it sets the app logo, which also replaces a picture left over in a
            // recycled row.
            if(!"".equals(list.get(position).getInstall_detail_img())
                    && !"null".equals(list.get(position).getInstall_detail_img())){
                Picasso.with(NewCommunityActivity.this).load(list.get(position).getInstall_detail_img()).into(holder.iv);
            }else{
                holder.iv.setImageResource(R.mipmap.logo_app);
            }

            holder.text1.setText(list.get(position).getEquipment_alias());
            holder.text2.setText("ID:" + list.get(position).getNumber());

            // A device with no fee_mode_id shows the set-fee button, or hides it without the set
            // permission. A device with one shows its scheme number, or keeps the button visible
            // but disabled without the permission.
            if ("".equals(list.get(position).getFee_mode_id())) {
                if ("false".equals(Constants.getSetFeeManage())) {
                    holder.set.setVisibility(View.GONE);
                    holder.set.setEnabled(false);
                } else {
                    holder.set.setVisibility(View.VISIBLE);
                    holder.set.setEnabled(true);
                    holder.set.setText("设置资费");
                }
            } else {
                if ("false".equals(Constants.getSetFeeManage())) {
                    holder.set.setVisibility(View.VISIBLE);
                    holder.set.setEnabled(false);
                } else {
                    holder.set.setVisibility(View.VISIBLE);
                    holder.set.setEnabled(true);
                    holder.set.setText("资费方案" + list.get(position).getProgramme());
                }
            }
            // Records the device ids and clears Fid so no earlier choice is sent. Then it switches
            // to mode "2" and builds and shows the popup; flagC is left as it was.
            holder.set.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Nid = list.get(position).getRemark_id();
                    num = list.get(position).getRemark_id();
                    Rid = list.get(position).getRemark_id();
                    Mid=list.get(position).getFee_mode_id();
                    Fid = null;
                    flag="2";
                    initPopupWindow();
                    showPopWindow();
                }
            });


            // Made visible first, then hidden again unless the device detail permission is
            // present.
            holder.toInfo.setVisibility(View.VISIBLE);
            if (Constants.getSbxq()) {
                holder.toInfo.setVisibility(View.VISIBLE);
                holder.toInfo.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        num = list.get(position).getRemark_id();
                        Nid = list.get(position).getRemark_id();
                        Bundle bundle=new Bundle();
                        bundle.putString("id", num);
                        bundle.putString("name", list.get(position).getEquipment_alias());
                        openActivity(EquipmentInforActivity.class,bundle);
                    }
                });
            } else {
                holder.toInfo.setVisibility(View.GONE);
            }
            // The transfer button follows the transfer permission, and its listener opens the
            // transfer screen for this device.
            if ("false".equals(Constants.getEquiptTransfer())) {
                holder.Rp.setVisibility(View.GONE);
            } else {
                holder.Rp.setVisibility(View.VISIBLE);
            }
            holder.Rp.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Nid = list.get(position).getRemark_id();
                    Bundle bundle=new Bundle();
                    bundle.putString("id", list.get(position).getRemark_id());
                    openActivity(ChangeCommunityActivity.class, bundle);
                }
            });

            return convertView;
        }
    }

    /**
     * Holds one row's views so getView avoids repeated findViewById calls on recycled rows.
     */
    class ViewHolder{
        public TextView Rp;
        public ImageView iv;
        public TextView text2;
        public TextView text1;
        public TextView set;
        public TextView toInfo;
    }

    /**
     * 向下滑动
     */
    private class GetDataTaska extends AsyncTask<Void, Void, Void> {
        /**
         * Waits 500 ms off the UI thread so the pull-down animation stays visible; an interrupt
         * just ends the wait early.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                // Ignore
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Back on the UI thread, it empties the list, re-requests the current page and ends
            // the animation at once, without waiting for the response.
            list=new ArrayList<>();
            sendChargeRecordRequest();
            scrollT.onRefreshComplete();
        }
    }
    /**
     * 延时后结束上拉刷新状态
     *
     */
    private class GetDataTask extends AsyncTask<Void, Void, Void> {
        /**
         * Same 500 ms wait; onPostExecute below only ends the pull-up animation.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                // Ignore
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            scrollT.onRefreshComplete();
        }
    }
    /**
     * The scheme id chosen in the popup. sendSetRequest and sendDelRequest read it, and a device
     * row clears it before each opening.
     */
    private String Fid;

    /**
     * 停用收费方案
     */
    private void sendDelRequest() {
        // Stops the scheme whose id the confirmation dialog has just stored in Fid. The dialog is
        // dismissed on every exit.
        showLoadingDialog("正在查询,请稍后...");
        Map<String,String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("fee_id", Fid);
        if ("false".equals(Constants.getDeleteFeeModel())) {
            dismissLoadingDialog();
            return;
        }
        String path = Constants.getDeleteFeeModel();
        NetUtils.getInstance().postDataAsynToNet(path, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String json = response.body().string();
                Log.i("code30", json+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String code = jsonObject.getString("result_code");
                    final String msg = jsonObject.getString("msg");
                    if ("205".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // On success, the popup closes and only the scheme lists
                                        // are reset and fetched again; the device list is not
                                        // reloaded.
                                        popupWindow.dismiss();
                                        listP=new ArrayList<>();
                                        listS=new ArrayList<>();
                                        sendGetPopListRequest();
                                        showToast(msg);
                                    }
                                });
                            }
                        });
                    } else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewCommunityActivity.this);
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
     * Decides where a slot's detail button leads. "1" opens the scheme editor and allows stop
     * buttons; "2" also hides New. community1 sets it to "1", and the row button leaves it
     * unchanged. Field initializers run at construction, so its place at the end of the class does
     * not matter.
     */
    private String flagC="1";
}
