package com.zenvafen.backend.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenvafen.backend.MainActivity;
import com.zenvafen.backend.R;
import com.zenvafen.backend.activity.LoginActivity;
import com.zenvafen.backend.adapter.UserAdapter;
import com.zenvafen.backend.adapter.UserAdapter2;
import com.zenvafen.backend.adapter.UserAdapter3;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.BaseFragment;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.base.controller;
import com.zenvafen.backend.entity.AgentCommunityEntity;
import com.zenvafen.backend.entity.BelongListEntity;
import com.zenvafen.backend.entity.DeviceDetailsEntity;
import com.zenvafen.backend.entity.FirstPageEntity;
import com.zenvafen.backend.entity.FirstPageNameEntity;
import com.zenvafen.backend.entity.PreferenceEntity;
import com.zenvafen.backend.ui.CirStatisticGraph;
import com.zenvafen.backend.ui.CirStatisticGraph2;
import com.zenvafen.backend.ui.CirStatisticGraph3;
import com.zenvafen.backend.ui.ScrollListView;
import com.zenvafen.backend.utils.DBHelper;
import com.zenvafen.backend.utils.NetUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lzy.okgo.utils.HttpUtils;

import java.io.IOException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps its screen state and filter state in instance fields, so the popup listeners, the
 * activity's handler and the network callbacks all read and write the same values. It relies on
 * the BaseFragment helpers for shared preferences, toasts and the loading dialog.
 */
public class MainFragment extends BaseFragment {
    private View mainFragment;
    private Activity mActivity;
    private LinearLayout ll5;
    /**
     * The first chart plots the daily money series parsed in sendDailyDataRequest, and the second
     * plots the new-equipment counts from sendEquipNewRequest. Each chart is configured by
     * initChart or initChart2 after initData or initData2 has set its data.
     */
    private LineChart mLineChart, mLinechart2;
    /**
     * R4 wraps the first chart and R5 wraps the second. R5 is looked up with the same id as rl5,
     * so hiding either field hides the same panel.
     */
    private RelativeLayout R4, R5;
    /**
     * Entry series for the first chart, with x set to the row index: pointValues1 holds recharge
     * money, pointValues2 consume money, pointValues3 profit money or month card pay, and
     * pointValues4 daily active users. Only pointValues2 is filled in both response shapes, so its
     * size drives the axis range and the visible window.
     */
    private ArrayList<Entry> pointValues1;
    private ArrayList<Entry> pointValues2;
    private ArrayList<Entry> pointValues3;
    private ArrayList<Entry> pointValues4;
    /**
     * Entries for the second chart, with x as the row index and y as that row's
     * equipment_add_count. It stays null until the first successful new-equipment reply, and the
     * zoom button checks for that.
     */
    private ArrayList<Entry> pointValues;
    private CirStatisticGraph cirStatisticGraph;
    private CirStatisticGraph2 cirStatisticGraph2;
    private CirStatisticGraph3 cirStatisticGraph3;
    private RelativeLayout rl5, rl3;
    private LinearLayout inner_ll1, inner_ll2;
    private TextView all_user_count, user_count_fee, user_count_member, user_count_new, recharge_avg,
            consume_money_avg, rest_money_avg, consume_frequency, all_remark, online_remark,
            total_port_count, using_port_count, TT1, TT2, TT3, TT4, color1, color2, color3, color4, TTT1,
            TTT2, TTT3, TTT4;
    private ImageView menu, iv1, iv2;
    private PullToRefreshScrollView scrollView;
    private TextView title;
    private PopupWindow popupWindow;
    private View contentView;
    private UserAdapter userAdapter;
    private UserAdapter2 userAdapter2;
    private UserAdapter3 userAdapter3;
    private DateFormat format = DateFormat.getDateTimeInstance();
    /**
     * Supplies the year, month and day each date picker opens on. Nothing here advances it, so
     * both pickers start on the date at which the fragment object was created, not on a previously
     * picked date.
     */
    private Calendar calendar = Calendar.getInstance(Locale.CHINA);
    /**
     * define_type picks the time range sent to the server: 1 today, 2 yesterday, 3 this month, 4
     * cumulative, 5 custom, and 6 the lastmonth button's choice. start_time and end_time reach the
     * server only when it is 5. role_id is the agent, community or preference content the requests
     * are narrowed to, and it is empty when nothing is picked.
     */
    private String start_time = "", end_time = "", define_type = "1", role_id = "";
    /**
     * Zoom toggle state of the two chart buttons. The value is 0 while the seven_day icon is shown
     * and 1 after a tap switched it to the month icon. Every reload path sets both back to 0 and
     * restores the icons, because new data rebuilds the charts in the unzoomed state.
     */
    private int f1 = 0, f2 = 0;
    /**
     * title_inner holds the title from the first-page reply, and title_inner2 holds the text typed
     * into or picked for the popup's region field. title_inner2 is also passed as the search term
     * to the list requests, so clearing it means an empty search.
     */
    private String title_inner = "", title_inner2 = "";
    /**
     * Filter memory that outlives each popup. Slot 0 is the time choice code, with "0" treated as
     * "1". Slot 1 is the last shown title. Slots 2 and 3 are the custom start and end, with "0"
     * meaning unset, and slots 4 and 5 are their label texts. Slot 6 is the radio choice ("0"
     * second button, "1" third, anything else first). Slot 7 is the list page of the current pick
     * and slot 8 its id. Slot 0 starts at "2", so the first handler load asks for yesterday.
     */
    private String editStatus[] = {"2", "0", "0", "0", "0", "0", "0", "1", ""};
    /**
     * Upper bounds of the two left Y axes. The parsing loops only ever raise them, so every reload
     * path sets them back to 0 first. Without that reset, a taller range from an earlier load
     * would keep squeezing a smaller new series.
     */
    private float chart1 = 0, chart2 = 0;
    /**
     * Day-of-month labels for the X axes, indexed like the entries: T1 for the first chart and T2
     * for the second. Each array is replaced only when a non-empty reply arrives.
     */
    private String T1[], T2[];
    private String titleT = "";
    /**
     * Visibility toggle for the popup's result list, driven by the down arrow: "1" means visible
     * and "2" means hidden. showListViewT sets it back to "1" whenever it shows local results, so
     * typing always brings the list back.
     */
    private String F = "1";
    /**
     * Scales the viewport three times on X and leaves Y unchanged. It is applied when a chart's
     * zoom button moves from seven_day to month.
     */
    private Matrix matrix;
    /**
     * The four user counts drawn by cirStatisticGraph. A slot is written only when its value is
     * not negative, so a hidden figure keeps the value from an earlier load, or 0 if it was never
     * written.
     */
    int G[] = {0, 0, 0, 0};
    /**
     * Preference id sent as preference_id on the first-page request. A preference pick sets it,
     * and any agent, community, cause or city pick empties it, so only the latest kind of pick is
     * in effect.
     */
    private String Pid = "";
    private DeviceDetailsEntity DetailsEntity;
    private FirstPageEntity PageEntity;
    private List<FirstPageNameEntity> listN;
    private List<FirstPageNameEntity> listN2;
    private List<FirstPageNameEntity> listN3;
    private TextView info1, info2, info3, info4, info5, info6, info7, info8, name1, name2, name3, name4,
            name5, name6, name7, name8;
    private View view1, view2;
    private ArrayList<View> pageview;
    private ViewGroup group;
    private ImageView imageView;
    /**
     * Indicator dots under the pager, one per page. The array is reallocated in initView once the
     * page count, one or two, is known.
     */
    private ImageView[] tips = new ImageView[2];
    /**
     * Cursor over the local resourceList table. It is opened and closed within one showListViewT
     * call.
     */
    private Cursor cursor;
    /**
     * listA holds the agent, community, cause or city rows shown through UserAdapter3, and listP
     * holds the saved preferences shown through UserAdapter2. Each request replaces the list
     * rather than appending to it, and the item click handlers read whichever list is current.
     */
    private List<AgentCommunityEntity> listA;
    private List<PreferenceEntity> listP;
    /**
     * Decides which id parameters the dashboard requests send: "1" sends agent_id, "2"
     * community_id, "3" agent_id plus cause_id on the first-page request, and "4" community_id
     * plus city_id. A preference pick copies the preference's type into it. When it is empty, no
     * id is sent unless the identity is "wy", which sends community_id in each of the four
     * requests.
     */
    private String Role_sign = "";
    private String cause_id = "";
    /**
     * maxPage is the last_page of the most recent paged list reply, or 1 for the cause list. co is
     * the page the popup's paging buttons are on, and it is seeded from editStatus slot 7 each
     * time the popup is built.
     */
    private int maxPage = 1, co = 1;
    /**
     * City id chosen from the city list. It is sent as city_id when Role_sign is "4".
     */
    private String cityId = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept in mainFragment because initView looks up every view through it.
        mainFragment = inflater.inflate(R.layout.fragment_main, container, false);
        initView();
        return mainFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast ties this fragment to MainActivity; attaching it to any other activity throws
        // ClassCastException. setHandler is how the activity later triggers a reload by sending
        // message 1.
        mActivity = (MainActivity) activity;
        ((MainActivity) mActivity).setHandler(mHandler);
    }

    /**
     * Binds views, builds the summary pager with its dots, sets up pull-to-refresh, the menu popup
     * and the two zoom buttons, and hides the blocks the "wy" identity does not use. It starts no
     * request itself; the first data comes from a handler message or a refresh.
     */
    private void initView() {
        rl3 = mainFragment.findViewById(R.id.rl3);
        rl5 = mainFragment.findViewById(R.id.rl5);
        ll5 = mainFragment.findViewById(R.id.ll5);
        inner_ll1 = mainFragment.findViewById(R.id.inner_ll1);
        inner_ll2 = mainFragment.findViewById(R.id.inner_ll2);
        menu = mainFragment.findViewById(R.id.menu);
        mLineChart = mainFragment.findViewById(R.id.chart);
        mLinechart2 = mainFragment.findViewById(R.id.chart2);
        cirStatisticGraph = mainFragment.findViewById(R.id.cirStatisticGraph);
        cirStatisticGraph2 = mainFragment.findViewById(R.id.cirStatisticGraph2);
        cirStatisticGraph3 = mainFragment.findViewById(R.id.cirStatisticGraph3);
        all_user_count = mainFragment.findViewById(R.id.all_user_count);
        user_count_fee = mainFragment.findViewById(R.id.user_count_fee);
        user_count_member = mainFragment.findViewById(R.id.user_count_member);
        user_count_new = mainFragment.findViewById(R.id.user_count_new);
        recharge_avg = mainFragment.findViewById(R.id.recharge_avg);
        consume_money_avg = mainFragment.findViewById(R.id.consume_money_avg);
        rest_money_avg = mainFragment.findViewById(R.id.rest_money_avg);
        consume_frequency = mainFragment.findViewById(R.id.consume_frequency);
        all_remark = mainFragment.findViewById(R.id.all_remark);
        online_remark = mainFragment.findViewById(R.id.online_remark);
        total_port_count = mainFragment.findViewById(R.id.total_port_count);
        using_port_count = mainFragment.findViewById(R.id.using_port_count);
        scrollView = mainFragment.findViewById(R.id.scrollView);
        title = mainFragment.findViewById(R.id.title);
        iv1 = mainFragment.findViewById(R.id.iv1);
        iv2 = mainFragment.findViewById(R.id.iv2);
        R4 = mainFragment.findViewById(R.id.rl4);
        R5 = mainFragment.findViewById(R.id.rl5);
        // The pager is only needed here to set its adapter and listener, so it is kept as a local.
        ViewPager viewPager = mainFragment.findViewById(R.id.viewPager);
        // The pages are inflated without a parent; mypagerAdapter attaches and detaches them as
        // the pager scrolls.
        view1 = getLayoutInflater().inflate(R.layout.view1, null);
        view2 = getLayoutInflater().inflate(R.layout.view2, null);
        name1 = view1.findViewById(R.id.name1);
        name2 = view1.findViewById(R.id.name2);
        name3 = view1.findViewById(R.id.name3);
        name4 = view1.findViewById(R.id.name4);
        info1 = view1.findViewById(R.id.info1);
        info2 = view1.findViewById(R.id.info2);
        info3 = view1.findViewById(R.id.info3);
        info4 = view1.findViewById(R.id.info4);
        name5 = view2.findViewById(R.id.name5);
        name6 = view2.findViewById(R.id.name6);
        name7 = view2.findViewById(R.id.name7);
        name8 = view2.findViewById(R.id.name8);
        info5 = view2.findViewById(R.id.info5);
        info6 = view2.findViewById(R.id.info6);
        info7 = view2.findViewById(R.id.info7);
        info8 = view2.findViewById(R.id.info8);
        color1 = mainFragment.findViewById(R.id.color1);
        color2 = mainFragment.findViewById(R.id.color2);
        color3 = mainFragment.findViewById(R.id.color3);
        color4 = mainFragment.findViewById(R.id.color4);
        TT1 = mainFragment.findViewById(R.id.TT1);
        TT2 = mainFragment.findViewById(R.id.TT2);
        TT3 = mainFragment.findViewById(R.id.TT3);
        TT4 = mainFragment.findViewById(R.id.TT4);
        TTT1 = mainFragment.findViewById(R.id.TTT1);
        TTT2 = mainFragment.findViewById(R.id.TTT2);
        TTT3 = mainFragment.findViewById(R.id.TTT3);
        TTT4 = mainFragment.findViewById(R.id.TTT4);
        pageview = new ArrayList<>();
        pageview.add(view1);
        // The second page holds summary slots 5 to 8. It is left out for the "wy" identity,
        // matching sendFirstPageRequest, which fills those slots only for other identities.
        if (!"wy".equals(getStringSharePreferences("settings", "identity"))) {
            pageview.add(view2);
        }
        group = mainFragment.findViewById(R.id.viewGroup);
        // Sized from the page list so there is exactly one dot per page.
        tips = new ImageView[pageview.size()];
        for (int i = 0; i < pageview.size(); i++) {
            imageView = new ImageView(getContext());
            LinearLayout.LayoutParams LayoutParams = new LinearLayout.LayoutParams(20, 20);//设置选择点大小
            LayoutParams.setMargins(10, 0, 10, 0);//设置选择点的左右间隔
            imageView.setLayoutParams(LayoutParams);
            imageView.setPadding(20, 0, 20, 0);//或者使用这个设置间隔
            tips[i] = imageView;
            // The pager opens on page 0, so its dot starts selected; GuidePageChangeListener moves
            // the selection afterwards.
            if (i == 0) {
                tips[i].setBackgroundResource(R.mipmap.select);
            } else {
                tips[i].setBackgroundResource(R.mipmap.noselect);
            }
            group.addView(tips[i]);
        }
        viewPager.setAdapter(new mypagerAdapter(pageview));
        // Keeps the dots in step with swipes between the two pages.
        viewPager.addOnPageChangeListener(new GuidePageChangeListener());

        //设置刷新监听
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The current date and time become the last-updated text shown in the refresh
                // header.
                String label = DateUtils.formatDateTime(getContext(), System
                        .currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Runs a short delay off the main thread, then reloads from onPostExecute on the
                // UI thread.
                new GetDataTaska().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            }
        });
        // Sets the three texts of the pull-down header.
        initIndicator();
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh popup is built on every tap, so its views start clean and
                // initPopupWindow restores the selection from editStatus and the filter fields.
                initPopupWindow();
                showPopWindow();
            }
        });
        matrix = new Matrix();
        // Three times wider on X and unchanged on Y.
        matrix.postScale(3f, 1f);
        iv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the seven_day state a tap shows the month icon, applies the matrix and then
                // fitScreen. The next tap rebuilds the chart through initChart once a series
                // has come.
                if (f1 == 0) {
                    f1 = 1;
                    iv1.setImageResource(R.mipmap.month);
                    if (pointValues2 != null && pointValues2.size() > 0) {
                        // Replaces the viewport matrix with the 3x horizontal scale without
                        // invalidating the chart, then fitScreen resets zoom and drag so the chart
                        // fits its bounds.
                        mLineChart.getViewPortHandler().refresh(matrix, mLineChart, false);
                        mLineChart.fitScreen();
                    }
                } else {
                    f1 = 0;
                    iv1.setImageResource(R.mipmap.seven_day);
                    // initChart reads pointValues2, so it must not be null; rebuilding restores
                    // the window of at most seven points and moves it to the newest ones.
                    if (pointValues2 != null) {
                        initChart();
                    }
                }
            }
        });
        // Same toggle for the second chart, based on pointValues and initChart2.
        iv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (f2 == 0) {
                    f2 = 1;
                    iv2.setImageResource(R.mipmap.month);
                    if (pointValues != null && pointValues.size() > 0) {
                        mLinechart2.getViewPortHandler().refresh(matrix, mLinechart2, false);
                        mLinechart2.fitScreen();
                    }
                } else {
                    f2 = 0;
                    iv2.setImageResource(R.mipmap.seven_day);
                    if (pointValues != null) {
                        initChart2();
                    }
                }
            }
        });
        // The "wy" identity does not see these blocks, including rl5 with the second chart;
        // sendDailyDataRequest also skips the new-equipment request for that identity.
        if ("wy".equals(getStringSharePreferences("settings", "identity"))) {
            ll5.setVisibility(View.GONE);
            inner_ll1.setVisibility(View.GONE);
            inner_ll2.setVisibility(View.GONE);
            rl5.setVisibility(View.GONE);
        }
        // Starts with both charts in the seven_day state and empty Y bounds, the same reset every
        // reload performs.
        f1 = 0;
        f2 = 0;
        iv1.setImageResource(R.mipmap.seven_day);
        iv2.setImageResource(R.mipmap.seven_day);
        chart1 = 0;
        chart2 = 0;
    }

    private void initIndicator() {
        // Only the start layout is configured, because the mode set in initView never shows the
        // end layout.
        ILoadingLayout startLabels = scrollView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("刷新回到首页...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新...");// 刷新时
        startLabels.setReleaseLabel("放开执行刷新...");// 下来达到一定距离时，显示的提示

    }

    /**
     * Delays the pull-to-refresh reload by half a second on a background thread; the reload itself
     * runs in onPostExecute on the UI thread.
     */
    private class GetDataTaska extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // An interruption is swallowed, so onPostExecute still runs and the reload still
                // happens.
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            //重新加载数据并停止刷新
            f1 = 0;
            // Together with the line above, this resets the zoom flags, icons and Y bounds before
            // new data arrives, because the parsing code can only raise chart1 and chart2.
            f2 = 0;
            iv1.setImageResource(R.mipmap.seven_day);
            iv2.setImageResource(R.mipmap.seven_day);
            chart1 = 0;
            chart2 = 0;
            // The request is asynchronous, so the header closes right after the request is queued,
            // not when the data comes back.
            sendFirstPageRequest();
            scrollView.onRefreshComplete();
        }
    }

    /**
     * Moves the selected dot to whichever page the pager settles on.
     */
    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            //设置底部小点选中状态
            tips[arg0].setBackgroundResource(R.mipmap.select);
            // Deselects every other dot; tips has one entry per page, so each index the pager
            // reports has a dot.
            for (int i = 0; i < pageview.size(); i++) {
                if (arg0 != i) {
                    tips[i].setBackgroundResource(R.mipmap.noselect);
                }

            }

        }

    }

    /**
     * Pager adapter over a fixed list of prebuilt views, where each page's key object is the view
     * itself.
     */
    class mypagerAdapter extends PagerAdapter {
        private ArrayList<View> pageview1;

        public mypagerAdapter(ArrayList<View> pageview) {
            this.pageview1 = pageview;
        }

        @Override
        public int getCount() {
            return pageview1.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Pages are keyed by the view object, so an identity comparison is enough.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Log.d("MainActivityDestroy", position + "");
            // Detaches the view of a page that leaves the range of pages the pager keeps.
            if (pageview1.get(position) != null) {
                container.removeView(pageview1.get(position));
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Re-adds the same view instance. It must have been detached by destroyItem first,
            // because addView throws IllegalStateException for a view that already has a parent.
            container.addView(pageview1.get(position));
            Log.d("MainActivityInstanti", position + "");
            return pageview1.get(position);
        }
    }

    @Override
    public void onDestroy() {
        // Closes any loading dialog this screen opened, so it does not outlive the fragment.
        dismissLoadingDialog();
        super.onDestroy();
    }

    /**
     * Built with the no-argument constructor, so it handles messages on the looper of the thread
     * that creates the fragment. Message 1 applies the visibility flags, rebuilds the time range
     * from editStatus slot 0 and reloads; other message codes are ignored.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Entries 0 and 1 control the two chart panels here; initPopupWindow reads entry 2
                // for the popup's rl4 block.
                String[] string = controller.getdata();
                if ("false".equals(string[0])) {
                    R4.setVisibility(View.GONE);
                }
                if ("false".equals(string[1])) {
                    R5.setVisibility(View.GONE);
                }
                // Resets the zoom state and Y bounds before reloading, as pull-to-refresh does.
                f1 = 0;
                f2 = 0;
                iv1.setImageResource(R.mipmap.seven_day);
                iv2.setImageResource(R.mipmap.seven_day);
                chart1 = 0;
                chart2 = 0;
                // Maps the stored choice to define_type and times, with "0" folded into "1". These
                // branches write full timestamps, while the popup buttons write compact yyyyMMdd
                // values. The server only sees times for define_type "5", whose branch reuses the
                // custom values kept in slots 2 and 3. Slot "6" matches no branch, so define_type
                // keeps its last value.
                if ("1".equals(editStatus[0]) || "0".equals(editStatus[0])) {
                    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
                    String na1 = sdf1.format(new Date());
                    // Covers the whole current day, from midnight to the last second.
                    start_time = na1 + " 00:00:00";
                    end_time = na1 + " 23:59:59";
                    editStatus[0] = "1";
                    define_type = "1";
                    //当日
                } else if ("2".equals(editStatus[0])) {
                    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
                    Date date = new Date();
                    Calendar ca = Calendar.getInstance();
                    ca.setTime(new Date());
                    // Calendar rolls the month and year over when a day is subtracted from the
                    // first of a month.
                    ca.add(Calendar.DATE, -1); // 日期减1
                    Date dt = ca.getTime();
                    String ya = sdf2.format(dt);  //昨日
                    start_time = ya + " 00:00:00";
                    end_time = ya + " 23:59:59";
                    editStatus[0] = "2";
                    define_type = "2";
                    //昨日
                } else if ("3".equals(editStatus[0])) {
                    // The start is the first day of the current month, written with an unpadded
                    // day "1", and the end is the end of today.
                    String na3 = new SimpleDateFormat("yyyy-MM").format(new Date());
                    String na4 = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                    start_time = na3 + "-1 00:00:00";
                    end_time = na4 + " 23:59:59";
                    editStatus[0] = "3";
                    define_type = "3";
                    //本月
                } else if ("4".equals(editStatus[0])) {
                    String na5 = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                    // A cumulative range has no start.
                    start_time = "";
                    end_time = na5 + " 23:59:59";
                    editStatus[0] = "4";
                    define_type = "4";
                    //累计
                } else if ("5".equals(editStatus[0])) {
                    String na7 = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                    String na8 = new SimpleDateFormat("yyyyMMdd").format(new Date());
                    // Slots 2 and 3 hold the committed custom start and end. "0" means unset and
                    // falls back to today's compact date; slot 0 is left unchanged.
                    if (!"0".equals(editStatus[2])) {
                        start_time = editStatus[2];
                    } else {
                        start_time = na8;
                    }
                    if (!"0".equals(editStatus[3])) {
                        end_time = editStatus[3];
                    } else {
                        end_time = na8;
                    }
                    define_type = "5";
                    //自定义
                }
                // Starts the chain of four dashboard requests.
                sendFirstPageRequest();
            }
        }
    };

    /*
    获取首页基础数据
     */
    private void sendFirstPageRequest() {
        // ConcurrentSkipListMap keeps its keys sorted and rejects null keys and values. Every
        // value added here must therefore be non-null, or put throws NullPointerException before
        // any request is made.
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("define_type", define_type);
        // The identity is checked before Role_sign, so "wy" sends community_id whatever Role_sign
        // holds. With another identity and an empty Role_sign, no id is sent. Role_sign "3" is the
        // only case that also sends cause_id.
        if ("wy".equals(getStringSharePreferences("settings", "identity"))) {
            params.put("community_id", role_id);
        } else if ("1".equals(Role_sign)) {
            params.put("agent_id", role_id);
        } else if ("2".equals(Role_sign)) {
            params.put("community_id", role_id);
        } else if ("3".equals(Role_sign)) {
            params.put("cause_id", cause_id);
            params.put("agent_id", role_id);
        } else if ("4".equals(Role_sign)) {
            params.put("community_id", role_id);
            params.put("city_id", cityId);
        }
        // Custom times are sent only for define_type "5", under the keys start_time and stop_time.
        if ("5".equals(define_type)) {
            params.put("start_time", start_time);
            params.put("stop_time", end_time);
        }
        // Always sent, as an empty string when no preference is chosen.
        params.put("preference_id", Pid);
        // The Constants getter returns either the URL or the text "false" when this feature is not
        // granted. In the "false" case the screen shows a toast and finishThis returns the user to
        // login instead of sending anything.
        if ("false".equals(Constants.getFirstPage())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            finishThis();
            return;
        }
        String url = Constants.getFirstPage();
        // These callbacks run off the UI thread, so every view change below is posted through
        // HttpUtils.runOnUiThread.
        NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                // A response body can be read only once, so it is kept as text for logging and
                // parsing.
                final String data = response.body().string();
                Log.i("codeAAAAAAAAAA", data + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject object = new JSONObject(data);
                    // A reply without result_code throws JSONException, which the catch below only
                    // logs.
                    final String code = object.getString("result_code");
                    if ("200".equals(code)) {
                        // getString returns the JSON text of a nested object, so data parses
                        // whether it arrives as an object or as a JSON-encoded string.
                        JSONObject object1 = new JSONObject(object.getString("data"));
                        title_inner = object1.getString("title");
                        // The three lists are replaced, not cleared, so the UI runnable always
                        // reads the lists of this reply.
                        listN = new ArrayList<>();
                        listN2 = new ArrayList<>();
                        listN3 = new ArrayList<>();
                        // Each of the three arrays becomes name/value pairs in order. A missing
                        // array or key throws JSONException, which is caught below and leaves the
                        // screen as it was.
                        JSONArray array = object1.getJSONArray("first");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object2 = (JSONObject) array.get(i);
                            FirstPageNameEntity entity = new FirstPageNameEntity();
                            entity.setName(object2.getString("name"));
                            entity.setValue(object2.getString("value"));
                            listN.add(entity);
                        }
                        JSONArray array2 = object1.getJSONArray("two");
                        for (int i = 0; i < array2.length(); i++) {
                            JSONObject object2 = (JSONObject) array2.get(i);
                            FirstPageNameEntity entity = new FirstPageNameEntity();
                            entity.setName(object2.getString("name"));
                            entity.setValue(object2.getString("value"));
                            listN2.add(entity);
                        }
                        JSONArray array3 = object1.getJSONArray("three");
                        for (int i = 0; i < array3.length(); i++) {
                            JSONObject object2 = (JSONObject) array3.get(i);
                            FirstPageNameEntity entity = new FirstPageNameEntity();
                            entity.setName(object2.getString("name"));
                            entity.setValue(object2.getString("value"));
                            listN3.add(entity);
                        }
                        PageEntity = new FirstPageEntity();

                        // The next request in the chain starts first, so it is already in flight
                        // while these views are filled.
                        HttpUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                sendFirstPageDeviceRequest();
                                // An empty title keeps the previous one; a shown title is
                                // remembered in editStatus slot 1.
                                if (!"".equals(title_inner)) {
                                    title.setText(title_inner);
                                    editStatus[1] = title_inner;
                                }
                                // Groups thousands and keeps at most two decimals: 1234567.891
                                // becomes "1,234,567.89".
                                DecimalFormat df = new DecimalFormat("#,###.##");
                                // The first array needs at least four entries, and eight for
                                // identities other than "wy"; otherwise get throws
                                // IndexOutOfBoundsException on the UI thread.
                                info1.setText(listN.get(0).getValue());
                                name1.setText(listN.get(0).getName());
                                info2.setText(listN.get(1).getValue());
                                name2.setText(listN.get(1).getName());
                                info3.setText(listN.get(2).getValue());
                                name3.setText(listN.get(2).getName());
                                info4.setText(listN.get(3).getValue());
                                name4.setText(listN.get(3).getName());
                                if (!"wy".equals(getStringSharePreferences("settings", "identity"))) {
                                    info5.setText(listN.get(4).getValue());
                                    name5.setText(listN.get(4).getName());
                                    info6.setText(listN.get(5).getValue());
                                    name6.setText(listN.get(5).getName());
                                    info7.setText(listN.get(6).getValue());
                                    name7.setText(listN.get(6).getName());
                                    info8.setText(listN.get(7).getValue());
                                    name8.setText(listN.get(7).getName());
                                }
                                //用户数据
                                if (Double.parseDouble(listN2.get(0).getValue()) < 0) {
                                    color1.setVisibility(View.GONE);
                                    TT1.setVisibility(View.GONE);
                                    all_user_count.setVisibility(View.GONE);
                                } else {
                                    TT1.setText(listN2.get(0).getName());
                                    Double data = Double.parseDouble(listN2.get(0).getValue());
                                    all_user_count.setText(df.format(data));
                                    G[0] = Integer.parseInt(listN2.get(0).getValue());
                                }
                                // The second, third and fourth user counts follow the same
                                // hide-or-store rule as the first.
                                if (Double.parseDouble(listN2.get(1).getValue()) < 0) {
                                    color2.setVisibility(View.GONE);
                                    TT2.setVisibility(View.GONE);
                                    user_count_fee.setVisibility(View.GONE);
                                } else {
                                    TT2.setText(listN2.get(1).getName());
                                    Double data = Double.parseDouble(listN2.get(1).getValue());
                                    user_count_fee.setText(df.format(data));
                                    G[1] = Integer.parseInt(listN2.get(1).getValue());
                                }

                                if (Double.parseDouble(listN2.get(2).getValue()) < 0) {
                                    color3.setVisibility(View.GONE);
                                    TT3.setVisibility(View.GONE);
                                    user_count_member.setVisibility(View.GONE);
                                } else {
                                    TT3.setText(listN2.get(2).getName());
                                    Double data = Double.parseDouble(listN2.get(2).getValue());
                                    user_count_member.setText(df.format(data));
                                    G[2] = Integer.parseInt(listN2.get(2).getValue());
                                }
                                if (Double.parseDouble(listN2.get(3).getValue()) < 0) {
                                    color4.setVisibility(View.GONE);
                                    TT4.setVisibility(View.GONE);
                                    user_count_new.setVisibility(View.GONE);
                                } else {
                                    TT4.setText(listN2.get(3).getName());
                                    Double data = Double.parseDouble(listN2.get(3).getValue());
                                    user_count_new.setText(df.format(data));
                                    G[3] = Integer.parseInt(listN2.get(3).getValue());
                                }
                                // The graph's size is known only after layout, so drawing waits
                                // for the next global layout pass. There it reads width and
                                // height, then removes the listener so it fires once for this
                                // load.
                                ViewTreeObserver vto = cirStatisticGraph.getViewTreeObserver();
                                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                    public void onGlobalLayout() {
                                        int tw = cirStatisticGraph.getWidth();
                                        int th = cirStatisticGraph.getHeight();
                                        cirStatisticGraph.start(G[0], G[1], G[2], G[3], tw, th);
                                        cirStatisticGraph.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                    }
                                });
                                // The third array fills four average figures as received, without
                                // number formatting, and needs at least four entries.
                                TTT1.setText(listN3.get(0).getName());
                                TTT2.setText(listN3.get(1).getName());
                                TTT3.setText(listN3.get(2).getName());
                                TTT4.setText(listN3.get(3).getName());
                                recharge_avg.setText(listN3.get(0).getValue());
                                consume_money_avg.setText(listN3.get(1).getValue());
                                rest_money_avg.setText(listN3.get(2).getValue());
                                consume_frequency.setText(listN3.get(3).getValue());
                            }
                        });
                    }

                    // Any other result code shows the server's msg. The msg key must be present,
                    // or JSONException is thrown and nothing is shown.
                    if (!"200".equals(code)) {
                        final String msg = object.getString("msg");
                        HttpUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                            }
                        });

                    }
                } catch (JSONException e) {
                    // Parse errors are only logged; the loading dialog was already dismissed
                    // above.
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Call call, IOException ex) {
                // On a transport failure the dialog closes and a connection toast appears, and the
                // later requests in the chain are not started.
                dismissLoadingDialog();
                HttpUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("请连接网络再进行操作！");
                    }
                });

            }
        });

    }

    /*
       获取设备详情
        */
    private void sendFirstPageDeviceRequest() {
        // Fetches the device totals. The id rules match the first-page request, except that
        // Role_sign "3" sends only agent_id; no time range or preference is sent.
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        if ("wy".equals(getStringSharePreferences("settings", "identity"))) {
            params.put("community_id", role_id);
        } else if ("1".equals(Role_sign)) {
            params.put("agent_id", role_id);
        } else if ("2".equals(Role_sign)) {
            params.put("community_id", role_id);
        } else if ("3".equals(Role_sign)) {
            params.put("agent_id", role_id);
        } else if ("4".equals(Role_sign)) {
            params.put("community_id", role_id);
            params.put("city_id", cityId);
        }
        // Same permission gate as the first-page request.
        if ("false".equals(Constants.getDeviceDetails())) {
            showToast("没有该功能的权限！");
            finishThis();
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getDeviceDetails();
        NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                final String data = response.body().string();
                Log.i("codeBBBBBBBBBBBBBBBBBBB", data + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject object = new JSONObject(data);
                    final String code = object.getString("result_code");
                    if ("200".equals(code)) {
                        JSONObject object1 = new JSONObject(object.getString("data"));
                        // All four counts are read with getInt, so a missing key or non-numeric
                        // value throws JSONException and none of the device views change.
                        DetailsEntity = new DeviceDetailsEntity();
                        DetailsEntity.setSum_equipment_num(object1.getInt("sum_equipment_num"));
                        DetailsEntity.setPort_num(object1.getInt("port_num"));
                        DetailsEntity.setOnline_num(object1.getInt("online_num"));
                        DetailsEntity.setUse_port_num(object1.getInt("use_port_num"));
                        HttpUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Starts the daily series request before these views are filled.
                                sendDailyDataRequest();
                                DecimalFormat df = new DecimalFormat("#,###.##");
                                // Integer counts get thousands grouping only: 12345 becomes
                                // "12,345".
                                all_remark.setText(df.format(DetailsEntity.getSum_equipment_num()));
                                online_remark.setText(df.format(DetailsEntity.getOnline_num()));
                                // Ring graph 2 compares total equipment with online equipment,
                                // drawn once laid out with the same one-shot listener as the user
                                // graph.
                                ViewTreeObserver vto2 = cirStatisticGraph2.getViewTreeObserver();
                                vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                    public void onGlobalLayout() {
                                        int tw = cirStatisticGraph2.getWidth();
                                        int th = cirStatisticGraph2.getHeight();
                                        cirStatisticGraph2.start(DetailsEntity.getSum_equipment_num(), DetailsEntity.getOnline_num(), tw, th);
                                        cirStatisticGraph2.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                    }
                                });
                                total_port_count.setText(df.format(DetailsEntity.getPort_num()));
                                using_port_count.setText(df.format(DetailsEntity.getUse_port_num()));
                                // Ring graph 3 compares total ports with ports in use.
                                ViewTreeObserver vto3 = cirStatisticGraph3.getViewTreeObserver();
                                vto3.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                    public void onGlobalLayout() {
                                        int tw = cirStatisticGraph3.getWidth();
                                        int th = cirStatisticGraph3.getHeight();
                                        cirStatisticGraph3.start(DetailsEntity.getPort_num(), DetailsEntity.getUse_port_num(), tw, th);
                                        cirStatisticGraph3.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                    }
                                });
                            }
                        });
                    }
                    if (!"200".equals(code)) {
                        final String msg = object.getString("msg");
                        HttpUtils.runOnUiThread(new Runnable() {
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
            public void failed(Call call, IOException ex) {
                dismissLoadingDialog();
                HttpUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("请连接网络再进行操作！");
                    }
                });

            }
        });

    }

    /*
  获取用户每日数据对比
   */
    private void sendDailyDataRequest() {
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(System.currentTimeMillis());
        String s = sd.format(date).substring(sd.format(date).length() - 2, sd.format(date).length());
        int day = Integer.parseInt(s);
        // Requests the daily comparison. The reply's own type decides the shape: "1" means an
        // agent array with four series, and anything else a community array with two series.
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        if ("wy".equals(getStringSharePreferences("settings", "identity"))) {
            params.put("community_id", role_id);
        } else if ("1".equals(Role_sign)) {
            params.put("agent_id", role_id);
        } else if ("2".equals(Role_sign)) {
            params.put("community_id", role_id);
        } else if ("3".equals(Role_sign)) {
            params.put("agent_id", role_id);
        } else if ("4".equals(Role_sign)) {
            params.put("community_id", role_id);
            params.put("city_id", cityId);
        }
        params.put("type", "1");
        // Same permission gate. This request opens no loading dialog, so none is dismissed here.
        if ("false".equals(Constants.getDailyDataDompare())) {
            showToast("没有该功能的权限！");
            finishThis();
            return;
        }
        String url = Constants.getDailyDataDompare();
        NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {

                final String data = response.body().string();
                Log.i("codeCCCCCCCCCCCCCCC", data + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject object = new JSONObject(data);
                    final String code = object.getString("result_code");
                    if ("200".equals(code)) {
                        // Fresh lists on each success keep old points out of the new series; in
                        // the community shape pointValues1 and pointValues4 stay empty.
                        pointValues1 = new ArrayList<>();
                        pointValues2 = new ArrayList<>();
                        pointValues3 = new ArrayList<>();
                        pointValues4 = new ArrayList<>();
                        JSONObject object1 = new JSONObject(object.getString("data"));
                        float c1 = 0, c2 = 0;
                        JSONArray array = null;
                        // Agent rows carry recharge, consume, profit and daily active user values
                        // as text, each parsed with Float.parseFloat.
                        if ("1".equals(object1.getString("type"))) {
                            array = object1.getJSONArray("agent");
                            if (array.length() > 0) {
                                T1 = new String[array.length()];
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object2 = (JSONObject) array.get(i);
                                    // The label is the last two characters of the date text
                                    // without a leading zero: a date ending "07" gives 7, and one
                                    // ending "23" gives 23.
                                    String s1 = object2.getString("date").substring(object2.getString("date").length() - 2, object2.getString("date").length());
                                    int day1;
                                    if (s1.startsWith("0")) {
                                        day1 = Integer.parseInt(s1.substring(s1.length() - 1, s1.length()));
                                    } else {
                                        day1 = Integer.parseInt(s1);
                                    }
                                    // x is the row index, not the day, so rows sit evenly spaced
                                    // even when days are missing; T1 maps the index back to its
                                    // day label.
                                    c1 = i;
                                    pointValues1.add(new Entry(c1, Float.parseFloat(object2.getString("recharge_money"))));
                                    pointValues2.add(new Entry(c1, Float.parseFloat(object2.getString("consume_money"))));
                                    pointValues3.add(new Entry(c1, Float.parseFloat(object2.getString("profit_money"))));
                                    pointValues4.add(new Entry(c1, Float.parseFloat(object2.getString("daily_active_user"))));
                                    T1[i] = "" + day1;
                                    float m1 = Float.parseFloat(object2.getString("recharge_money"));
                                    float m2 = Float.parseFloat(object2.getString("consume_money"));
                                    String s2, s3;
                                    //按较大金额的最高位向上取整，作为Y轴最大值
                                    float top;
                                    // Only the larger of recharge and consume scales the axis;
                                    // profit and daily active users are not considered, so their
                                    // points can lie above the top.
                                    if (m1 >= m2) {
                                        // Keeps the leading digit of the raw text, zeros the rest
                                        // and adds one unit of that size: 34567.5 gives 30000 +
                                        // 10000 = 40000, and 456.2 gives 400 + 100 = 500. The
                                        // first character of the string is taken as the leading
                                        // digit.
                                        if (m1 < 100000 && (m1 >= 10000)) {
                                            s2 = object2.getString("recharge_money");
                                            s3 = s2.substring(0, 1);
                                            String s4 = s3 + "0000";
                                            top = Float.parseFloat(s4) + 10000;
                                        } else if (m1 < 10000 && (m1 >= 1000)) {
                                            s2 = object2.getString("recharge_money");
                                            s3 = s2.substring(0, 1);
                                            String s4 = s3 + "000";
                                            top = Float.parseFloat(s4) + 1000;
                                        } else if (m1 < 1000 && (m1 >= 100)) {
                                            s2 = object2.getString("recharge_money");
                                            s3 = s2.substring(0, 1);
                                            String s4 = s3 + "00";
                                            top = Float.parseFloat(s4) + 100;
                                        } else if (m1 < 100 && (m1 >= 10)) {
                                            s2 = object2.getString("recharge_money");
                                            s3 = s2.substring(0, 1);
                                            String s4 = s3 + "0";
                                            top = Float.parseFloat(s4) + 10;
                                        } else if (m1 < 10) {
                                            // Anything under 10, negatives included, gets a top of
                                            // 10.
                                            top = 10;
                                        } else {
                                            // The remaining case is 100000 and above: 234567 gives
                                            // 200000 + 100000 = 300000.
                                            s2 = object2.getString("recharge_money");
                                            s3 = s2.substring(0, 1);
                                            String s4 = s3 + "00000";
                                            top = Float.parseFloat(s4) + 100000;
                                        }
                                    } else {
                                        if (m2 < 100000 && (m2 >= 10000)) {
                                            s2 = object2.getString("consume_money");
                                            s3 = s2.substring(0, 1);
                                            String s4 = s3 + "0000";
                                            top = Float.parseFloat(s4) + 10000;
                                        } else if (m2 < 10000 && (m2 >= 1000)) {
                                            s2 = object2.getString("consume_money");
                                            s3 = s2.substring(0, 1);
                                            String s4 = s3 + "000";
                                            top = Float.parseFloat(s4) + 1000;
                                        } else if (m2 < 1000 && (m2 >= 100)) {
                                            s2 = object2.getString("consume_money");
                                            s3 = s2.substring(0, 1);
                                            String s4 = s3 + "00";
                                            top = Float.parseFloat(s4) + 100;
                                        } else if (m2 < 100 && (m2 >= 10)) {
                                            s2 = object2.getString("consume_money");
                                            s3 = s2.substring(0, 1);
                                            String s4 = s3 + "0";
                                            top = Float.parseFloat(s4) + 10;
                                        } else if (m2 < 10) {
                                            top = 10;
                                        } else {
                                            s2 = object2.getString("consume_money");
                                            s3 = s2.substring(0, 1);
                                            String s4 = s3 + "00000";
                                            top = Float.parseFloat(s4) + 100000;
                                        }
                                    }
                                    // Across rows the largest top wins, and it is never lowered
                                    // within a load.
                                    if (top > chart1) {
                                        chart1 = top;
                                    }
                                }
                            }
                        } else {
                            // Community rows carry consume money and month card pay. The bands
                            // here stop at the thousands, so any value of 10000 or more takes the
                            // ten-thousands rule: 45678 gives 40000 + 10000 = 50000.
                            array = object1.getJSONArray("community");
                            if (array.length() > 0) {
                                T1 = new String[array.length()];
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object2 = (JSONObject) array.get(i);
                                    String s1 = object2.getString("date").substring(object2.getString("date").length() - 2, object2.getString("date").length());
                                    int day1;
                                    if (s1.startsWith("0")) {
                                        day1 = Integer.parseInt(s1.substring(s1.length() - 1, s1.length()));
                                    } else {
                                        day1 = Integer.parseInt(s1);
                                    }
                                    c2 = i;
                                    pointValues2.add(new Entry(c2, Float.parseFloat(object2.getString("consume_money"))));
                                    pointValues3.add(new Entry(c2, Float.parseFloat(object2.getString("month_card_pay"))));
                                    T1[i] = "" + day1;
                                    float m1 = Float.parseFloat(object2.getString("month_card_pay"));
                                    float m2 = Float.parseFloat(object2.getString("consume_money"));
                                    String s2, s3;
                                    float top;
                                    if (m1 >= m2) {
                                        // When month card pay is the larger value: 4567 gives 4000
                                        // + 1000 = 5000, and 56 gives 50 + 10 = 60.
                                        if (m1 < 10000 && (m1 >= 1000)) {
                                            s2 = object2.getString("month_card_pay");
                                            s3 = s2.substring(0, 1);
                                            String s4 = s3 + "000";
                                            top = Float.parseFloat(s4) + 1000;
                                        } else if (m1 < 1000 && (m1 >= 100)) {
                                            s2 = object2.getString("month_card_pay");
                                            s3 = s2.substring(0, 1);
                                            String s4 = s3 + "00";
                                            top = Float.parseFloat(s4) + 100;
                                        } else if (m1 < 100 && (m1 >= 10)) {
                                            s2 = object2.getString("month_card_pay");
                                            s3 = s2.substring(0, 1);
                                            String s4 = s3 + "0";
                                            top = Float.parseFloat(s4) + 10;
                                        }else if (m1 < 10) {
                                            top = 10;
                                        } else {
                                            s2 = object2.getString("month_card_pay");
                                            s3 = s2.substring(0, 1);
                                            String s4 = s3 + "0000";
                                            top = Float.parseFloat(s4) + 10000;
                                        }
                                    } else {
                                        // When consume money is the larger value, the same bands
                                        // apply to it.
                                        if (m2 < 10000 && (m2 >= 1000)) {
                                            s2 = object2.getString("consume_money");
                                            s3 = s2.substring(0, 1);
                                            String s4 = s3 + "000";
                                            top = Float.parseFloat(s4) + 1000;
                                        } else if (m2 < 1000 && (m2 >= 100)) {
                                            s2 = object2.getString("consume_money");
                                            s3 = s2.substring(0, 1);
                                            String s4 = s3 + "00";
                                            top = Float.parseFloat(s4) + 100;
                                        } else if (m2 < 100 && (m2 >= 10)) {
                                            s2 = object2.getString("consume_money");
                                            s3 = s2.substring(0, 1);
                                            String s4 = s3 + "0";
                                            top = Float.parseFloat(s4) + 10;
                                        }  else if (m2 < 10) {
                                            top = 10;
                                        } else {
                                            s2 = object2.getString("consume_money");
                                            s3 = s2.substring(0, 1);
                                            String s4 = s3 + "0000";
                                            top = Float.parseFloat(s4) + 10000;
                                        }
                                    }
                                    // The largest top across rows becomes the first chart's Y
                                    // maximum.
                                    if (top > chart1) {
                                        chart1 = top;
                                    }
                                }
                            }
                        }

                        // Only a non-empty array updates the chart. With an empty one the previous
                        // chart stays, the panel visibility is not touched, and the new-equipment
                        // request is not sent.
                        if (array != null && array.length() > 0) {
                            HttpUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The last request of the chain runs for every identity except
                                    // "wy".
                                    if (!"wy".equals(getStringSharePreferences("settings", "identity"))) {
                                        sendEquipNewRequest();
                                    }
                                    // The data is set before the axes are configured, because
                                    // initChart reads the series size, T1 and chart1.
                                    initData();
                                    initChart();
                                    initChart();
                                    // Shows the first chart panel once its data is in place.
                                    R4.setVisibility(View.VISIBLE);

                                }
                            });


                        }

                    }
                    if (!"200".equals(code)) {
                        // Any other result code shows the server's msg, which must be present.
                        final String msg = object.getString("msg");
                        HttpUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // Parse errors are logged, and the chart keeps its previous content.
                    e.printStackTrace();
                }

            }

            @Override
            public void failed(Call call, IOException ex) {
                // A transport failure only shows a toast; no dialog was opened for this request.
                HttpUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("请连接网络再进行操作！");
                    }
                });

            }
        });

    }

    /*
    获取新增设备数量
     */
    private void sendEquipNewRequest() {
        // Today's day of the month is taken from the last two characters of the yyyy-MM-dd text
        // and selects the time parameter below.
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(System.currentTimeMillis());
        String s = sd.format(date).substring(sd.format(date).length() - 2, sd.format(date).length());
        int day = Integer.parseInt(s);
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        if ("wy".equals(getStringSharePreferences("settings", "identity"))) {
            params.put("community_id", role_id);
        } else if ("1".equals(Role_sign)) {
            params.put("agent_id", role_id);
        } else if ("2".equals(Role_sign)) {
            params.put("community_id", role_id);
        } else if ("3".equals(Role_sign)) {
            params.put("agent_id", role_id);
        } else if ("4".equals(Role_sign)) {
            params.put("community_id", role_id);
            params.put("city_id", cityId);
        }
        // From day 7 of the month on, time is "1"; on days 1 to 6 it is "2". A day text of "09"
        // parses to 9 and sends "1".
        if (day > 6) {
            params.put("time", "1");
        } else {
            params.put("time", "2");
        }
        // Same permission gate as the other chained requests.
        if ("false".equals(Constants.getEquipNew())) {
            showToast("没有该功能的权限！");
            finishThis();
            return;
        }
        String url = Constants.getEquipNew();
        NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {

                final String data = response.body().string();
                Log.i("codeDDDDDDDDDDDDDDD", data + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject object = new JSONObject(data);
                    final String code = object.getString("result_code");
                    if ("200".equals(code)) {
                        pointValues = new ArrayList<>();
                        // Here data is an array at the top level, not a nested object as in the
                        // other replies.
                        JSONArray object1 = object.getJSONArray("data");
                        if (object1.length() > 0) {
                            // The labels are sized to the rows, so T2 and pointValues have the
                            // same length.
                            T2 = new String[object1.length()];
                            for (int i = 0; i < object1.length(); i++) {
                                JSONObject object2 = (JSONObject) object1.get(i);
                                // The day label comes from the last two date characters with the
                                // leading zero dropped, as for the first chart.
                                String s2 = object2.getString("date").substring(object2.getString("date").length() - 2, object2.getString("date").length());
                                int day2;
                                if (s2.startsWith("0")) {
                                    day2 = Integer.parseInt(s2.substring(s2.length() - 1, s2.length()));
                                } else {
                                    day2 = Integer.parseInt(s2);
                                }
                                // x is the row index, and y is the integer count.
                                pointValues.add(new Entry(i, object2.getInt("equipment_add_count")));
                                T2[i] = "" + day2;
                                float top;
                                // Counts up to 10, zero and negatives included, give 15. Larger
                                // counts are rounded down to a multiple of ten and then raised:
                                // from 11 to 100 by 10 (47 gives 50), from 101 to 1000 by 20
                                // (345 gives 360), and above 1000 by 100 (4567 gives 4660).
                                if (object2.getInt("equipment_add_count") <= 100 && (object2.getInt("equipment_add_count") > 10)) {
                                    top = 10 + object2.getInt("equipment_add_count") / 10 * 10;
                                } else if (object2.getInt("equipment_add_count") <= 10) {
                                    top = 15;
                                } else if ((object2.getInt("equipment_add_count") <= 1000) && (object2.getInt("equipment_add_count") > 100)) {
                                    top = 20 + object2.getInt("equipment_add_count") / 10 * 10;
                                } else {
                                    top = 100 + object2.getInt("equipment_add_count") / 10 * 10;
                                }
                                // A tie also replaces chart2, which gives the same result as a
                                // strict comparison.
                                if (top >= chart2) {
                                    chart2 = top;
                                }
                            }
                            // This runs inside the non-empty check, so an empty array leaves the
                            // second chart as it was.
                            HttpUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Data first, then axis setup, which reads pointValues, T2 and
                                    // chart2.
                                    initData2();
                                    initChart2();
                                    initChart2();
                                    R5.setVisibility(View.VISIBLE);

                                }
                            });
                        }
                    }
                    if (!"200".equals(code)) {
                        final String msg = object.getString("msg");
                        HttpUtils.runOnUiThread(new Runnable() {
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
            public void failed(Call call, IOException ex) {
                HttpUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("请连接网络再进行操作！");
                    }
                });

            }
        });

    }

    /**
     * Configures the first chart around its current data: an empty description, drag without
     * scaling, a one-second animation, a window of at most seven points, day labels on X, and a
     * left axis from 0 to chart1 with short labels. It must run after initData, because it reads
     * pointValues2, T1 and chart1.
     */
    private void initChart() {
        //设置描述
        Description description = new Description();
        description.setText("");
        mLineChart.setDescription(description);

        //设置没有数据时显示的文字
        mLineChart.setNoDataText("没有数据喔~~");

        //设置边框
        mLineChart.setDrawBorders(false);
        mLineChart.setBorderColor(Color.GRAY);
        mLineChart.setBorderWidth(1);

        //启动触摸手势
        mLineChart.setTouchEnabled(true);

        //启用拖拽
        mLineChart.setDragEnabled(true);

        // 禁用缩放
        mLineChart.setScaleEnabled(false);
        mLineChart.setDoubleTapToZoomEnabled(false);

        //设置动画
        mLineChart.animateXY(1000, 1000);

        // With more than seven points, six units are visible and the left edge moves to size - 6,
        // so 30 points show from index 24 to the last one at 29. A single point gets a range of
        // two so it is not stretched. Two to seven points are all shown across size - 1 units.
        if (pointValues2.size() > 7) {
            mLineChart.setVisibleXRange(0f, (float) 6);
            mLineChart.moveViewToX((float) (pointValues2.size() - 6));
        } else if (pointValues2.size() == 1) {
            mLineChart.setVisibleXRange(0f, (float) pointValues2.size() + 1);
            mLineChart.moveViewToX((float) 0);
        } else {
            mLineChart.setVisibleXRange(0f, (float) pointValues2.size() - 1);
            mLineChart.moveViewToX((float) 0);
        }

        Legend legend = mLineChart.getLegend();//设置比例图标示，就是那个一组y的value的
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);//垂直对齐底部
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);//左端显示
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);//Legend和图标依次排列，可选方式为Vertical和horizental
        legend.setForm(Legend.LegendForm.LINE);//设置比例块的形状
        legend.setWordWrapEnabled(true);//自动换行


        // X runs from 0 to the last index with granularity 1, so labels fall on whole indices
        // only.
        XAxis xAxis = mLineChart.getXAxis();
        xAxis.setEnabled(true);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawLabels(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM); //设置x轴显示的位置，默认在上方
        xAxis.setAxisMinimum(0f);
        xAxis.setAxisMaximum((float) pointValues2.size() - 1);//设置x轴的最大值
        xAxis.setGranularity(1f); //设置x轴坐标之间的最小间隔
        // At most seven labels are shown; short series get one label more than they have points.
        if (pointValues2.size() > 7) {
            xAxis.setLabelCount(7, false);//设置x轴显示的个数
        } else {
            xAxis.setLabelCount(pointValues2.size() + 1, false);//设置x轴显示的个数
        }
        // Turns an index into its day label from T1; indices outside the array return null instead
        // of a label.
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                String s1 = "" + T1[(int) value % T1.length];
                if (value >= T1.length || value < 0) {
                    return null;
                } else {
                    return "" + T1[(int) value];
                }
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });

        // Y is fixed from 0 to chart1, the rounded top computed while parsing, instead of the
        // library's own range from the data.
        YAxis leftAxis = mLineChart.getAxisLeft();
        leftAxis.setEnabled(true);
        leftAxis.setAxisMinimum(0);
        leftAxis.setAxisMaximum(chart1);
        leftAxis.setDrawLabels(true);
        leftAxis.setGranularity(1);
        leftAxis.setLabelCount(4, false);//设置Y轴显示的个数,为了充满屏幕，数目控制为4个
        leftAxis.enableGridDashedLine(10f, 10f, 0f);//设置虚线
        // The default left offset is 65. The label formatter widens it to 80 as a side effect when
        // a label needs more room.
        mLineChart.setViewPortOffsets(65f, 60f, 55f, 100f);
        leftAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Shortens labels. From 10000 to 99999 the first two characters are kept: 20000
                // gives "2w" and 25000 gives "2.5w". From 1000 to 9999: 3000 gives "3k" and 1500
                // gives "1.5k". From 100000 to 999999 two digits remain, so 150000 gives "15w".
                // Below 1000 the value is rounded to a whole number, so 7.6 gives "8". A million
                // and more use the ten-thousands rule on the leading characters.
                if (0 == value) {
                    return "0";
                } else if (value < 1000000 && (value >= 100000)) {
                    String s1 = "" + value;
                    String s2 = s1.substring(0, 2);
                    String s3 = s2 + "w";
                    mLineChart.setViewPortOffsets(80f, 60f, 55f, 100f);
                    return s3;
                } else if (value < 100000 && (value >= 10000)) {
                    String s1 = "" + value;
                    String s2 = s1.substring(0, 2);
                    if (s2.endsWith("0")) {
                        String s3 = s2.substring(0, 1);
                        return s3 + "w";
                    } else {
                        String s3 = s2.substring(0, 1);
                        s3 = s3 + "." + s1.substring(1, 2);
                        mLineChart.setViewPortOffsets(80f, 60f, 55f, 100f);
                        return s3 + "w";
                    }
                } else if (value < 10000 && (value >= 1000)) {
                    String s1 = "" + value;
                    String s2 = s1.substring(0, 2);
                    if (s2.endsWith("0")) {
                        String s3 = s2.substring(0, 1);
                        return s3 + "k";
                    } else {
                        String s3 = s2.substring(0, 1);
                        s3 = s3 + "." + s1.substring(1, 2);
                        mLineChart.setViewPortOffsets(80f, 60f, 55f, 100f);
                        return s3 + "k";
                    }
                } else if (value < 1000 && (value >= 100)) {
                    // 保留无小数点
                    DecimalFormat decimalFormat = new DecimalFormat("###");
                    String s = decimalFormat.format(value);
                    mLineChart.setViewPortOffsets(80f, 60f, 55f, 100f);
                    return s;
                } else if (value < 100 && (value >= 10)) {
                    DecimalFormat decimalFormat = new DecimalFormat("###");
                    String s = decimalFormat.format(value);
                    return s;
                } else if (value < 10) {
                    DecimalFormat decimalFormat = new DecimalFormat("###");
                    String s = decimalFormat.format(value);
                    return s;
                } else {
                    String s1 = "" + value;
                    String s2 = s1.substring(0, 2);
                    if (s2.endsWith("0")) {
                        String s3 = s2.substring(0, 1);
                        return s3 + "w";
                    } else {
                        String s3 = s2.substring(0, 1);
                        s3 = s3 + "." + s1.substring(1, 2);
                        mLineChart.setViewPortOffsets(80f, 60f, 55f, 100f);
                        return s3 + "w";
                    }
                }
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });
        // Only the left axis is drawn.
        YAxis rightAxis = mLineChart.getAxisRight();
        rightAxis.setEnabled(false);
    }

    /**
     * Builds the first chart's line data. Identities other than "wy" see recharge, consume and
     * daily active users, and "wy" sees consume and month card pay. Each series is a thin linear
     * line with circles and value labels in its own color.
     */
    private void initData() {

        List<ILineDataSet> sets = new ArrayList<>();
        LineDataSet dataSet2 = new LineDataSet(pointValues2, "消费金额");
        //设置线条或者填充颜色
        dataSet2.setColor(Color.rgb(255, 91, 138));
        dataSet2.setCircleColor(Color.rgb(255, 91, 138));
        dataSet2.setLineWidth(1f);
        //绘制小圆圈
        dataSet2.setDrawCircles(true);

        //设置折线弯曲模式（贝塞尔曲线、阶梯曲线、曲线、折线）
        dataSet2.setMode(LineDataSet.Mode.LINEAR);//　CUBIC_BEZIER　HORIZONTAL_BEZIER STEPPED LINEAR
        dataSet2.setDrawValues(true);

        LineDataSet dataSet3 = new LineDataSet(pointValues3, "月卡充值金额");
        dataSet3.setColor(Color.rgb(51, 105, 231));
        dataSet3.setCircleColor(Color.rgb(51, 105, 231));
        dataSet3.setLineWidth(1f);
        dataSet3.setDrawCircles(true);
        dataSet3.setMode(LineDataSet.Mode.LINEAR);
        dataSet3.setDrawValues(true);

        // dataSet3 is built in both cases but added to the chart only in the "wy" branch.
        if (!"wy".equals(getStringSharePreferences("settings", "identity"))) {
            LineDataSet dataSet1 = new LineDataSet(pointValues1, "收入流水");
            dataSet1.setColor(Color.rgb(33, 203, 190));
            dataSet1.setCircleColor(Color.rgb(33, 203, 190));
            dataSet1.setLineWidth(1f);
            dataSet1.setDrawCircles(true);
            dataSet1.setMode(LineDataSet.Mode.LINEAR);
            dataSet1.setDrawValues(true);

            LineDataSet dataSet4 = new LineDataSet(pointValues4, "日活用户");
            dataSet4.setColor(Color.rgb(255, 193, 104));
            dataSet4.setCircleColor(Color.rgb(255, 193, 104));
            dataSet4.setLineWidth(1f);
            dataSet4.setDrawCircles(true);
            dataSet4.setMode(LineDataSet.Mode.LINEAR);
            dataSet4.setDrawValues(true);
            sets.add(dataSet1);
            sets.add(dataSet2);
            sets.add(dataSet4);
        } else {
            sets.add(dataSet2);
            sets.add(dataSet3);
        }
        LineData data = new LineData(sets);

        // Replaces any earlier data; the axis setup follows in initChart.
        mLineChart.setData(data);

    }

    /**
     * Same setup as initChart, but for the new-equipment chart: no legend, no fixed X bounds, and
     * plain whole-number Y labels.
     */
    private void initChart2() {
        //设置描述
        Description description = new Description();
        description.setText("");
        mLinechart2.setDescription(description);

        //设置没有数据时显示的文字
        mLinechart2.setNoDataText("没有数据喔~~");

        //设置边框
        mLinechart2.setDrawBorders(false);
        mLinechart2.setBorderColor(Color.GRAY);
        mLinechart2.setBorderWidth(1);

        //启动触摸手势
        mLinechart2.setTouchEnabled(true);

        mLinechart2.setDragEnabled(true);

        mLinechart2.setScaleEnabled(false);

        mLinechart2.setDoubleTapToZoomEnabled(false);

        //设置动画
        mLinechart2.animateXY(1000, 1000);

        // Same window rule as the first chart, measured on pointValues.
        if (pointValues.size() > 7) {
            mLinechart2.setVisibleXRange(0f, (float) 6);
            mLinechart2.moveViewToX((float) (pointValues.size() - 6));
        } else if (pointValues.size() == 1) {
            mLinechart2.setVisibleXRange(0f, (float) pointValues.size() + 1);
            mLinechart2.moveViewToX((float) 0);
        } else {
            mLinechart2.setVisibleXRange(0f, (float) pointValues.size() - 1);
            mLinechart2.moveViewToX((float) 0);
        }
        // A single series needs no legend, and initData2 gives it no label either.
        mLinechart2.getLegend().setEnabled(false);
        XAxis xAxis = mLinechart2.getXAxis();
        xAxis.setEnabled(true);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawLabels(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM); //设置x轴显示的位置，默认在上方
        xAxis.setGranularity(1f); //设置x轴坐标之间的最小间隔
        if (pointValues.size() > 7) {
            xAxis.setLabelCount(7, false);//设置x轴显示的个数
        } else {
            xAxis.setLabelCount(pointValues.size() + 1, false);//设置x轴显示的个数
        }
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Maps an index to its day label from T2, and returns null outside the array.
                if (value >= T2.length || value < 0) {
                    return null;
                } else {
                    return "" + T2[(int) value];
                }
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });

        // Y runs from 0 to chart2, the rounded top computed while parsing: a peak of 47 gives 50.
        YAxis leftAxis = mLinechart2.getAxisLeft();
        leftAxis.setEnabled(true);
        leftAxis.setAxisMinimum(0);
        leftAxis.setAxisMaximum(chart2);
        leftAxis.setDrawLabels(true);
        leftAxis.setGranularity(1);
        leftAxis.setLabelCount(4, false);//设置Y轴显示的个数,为了充满屏幕，数目控制为4个
        leftAxis.enableGridDashedLine(10f, 10f, 0f);//设置虚线
        mLinechart2.setViewPortOffsets(65f, 60f, 55f, 100f);
        leftAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Whole numbers only. A label above 100 widens the left offset from 65 to 80 so
                // three-digit labels fit.
                DecimalFormat decimalFormat = new DecimalFormat("###");
                String s = decimalFormat.format(value);
                if (value > 100) {
                    mLinechart2.setViewPortOffsets(80f, 60f, 55f, 100f);
                }
                return s;
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });

        YAxis rightAxis = mLinechart2.getAxisRight();
        rightAxis.setEnabled(false);
    }

    private void initData2() {

        // A single filled series for new equipment; the fill drawable is drawn at alpha 100 out of
        // 255.
        LineDataSet dataSet = new LineDataSet(pointValues, null);
        dataSet.setColor(Color.rgb(33, 203, 190));
        dataSet.setCircleColor(Color.rgb(33, 203, 190));
        dataSet.setLineWidth(1f);
        dataSet.setDrawCircles(true);

        dataSet.setMode(LineDataSet.Mode.LINEAR);
        dataSet.setDrawFilled(true);
        dataSet.setFillAlpha(100);
        dataSet.setFillDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ad_chart_bg));
        dataSet.setDrawValues(true);
        List<ILineDataSet> sets = new ArrayList<>();
        sets.add(dataSet);
        LineData data = new LineData(sets);

        mLinechart2.setData(data);

    }

    private void showPopWindow() {
        View rootview = LayoutInflater.from(getActivity()).inflate(R.layout.popwindow_select_layout, null);
        // Shows the popup built by initPopupWindow at the right edge; the freshly inflated view is
        // passed only as the parent argument.
        popupWindow.showAtLocation(rootview, Gravity.RIGHT, 0, 0);
    }

    /**
     * Builds the filter popup and restores its state: which radio buttons exist for the account
     * sign and the Phsz setting, the selected time choice, the region text, and the list to show.
     * It then wires the time buttons, date pickers, close, clear, update, search, paging and radio
     * listeners. Taps change the shared fields at once, but only update starts a dashboard reload.
     */
    private void initPopupWindow() {
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.popwindow_select_layout, null, false);
        // The popup covers the whole window in both directions.
        popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // With a background drawable set and the popup focusable and outside-touchable, a tap
        // outside it or the back key dismisses it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.MyPopWindowAnim);
        final RelativeLayout rl = contentView.findViewById(R.id.Rl1);
        RelativeLayout rl2 = contentView.findViewById(R.id.Rl3);
        RelativeLayout rl4 = contentView.findViewById(R.id.Rl4);
        RelativeLayout rl6 = contentView.findViewById(R.id.Rl1_2);
        RelativeLayout rl7 = contentView.findViewById(R.id.Rl2_2);
        // These four rows are hidden on this screen.
        rl6.setVisibility(View.GONE);
        rl7.setVisibility(View.GONE);
        RelativeLayout rl8 = contentView.findViewById(R.id.Rl1_3);
        RelativeLayout rl9 = contentView.findViewById(R.id.Rl2_3);
        rl8.setVisibility(View.GONE);
        rl9.setVisibility(View.GONE);
        TextView close = contentView.findViewById(R.id.close);
        TextView clear = contentView.findViewById(R.id.clear);
        TextView update = contentView.findViewById(R.id.update);
        final TextView todayView = contentView.findViewById(R.id.today);
        final TextView yestoday = contentView.findViewById(R.id.yestoday);
        final TextView month = contentView.findViewById(R.id.month);
        final TextView total = contentView.findViewById(R.id.total);
        final TextView byus = contentView.findViewById(R.id.byus);
        final TextView lastmonth = contentView.findViewById(R.id.lastmonth);
        final RelativeLayout timeRange = contentView.findViewById(R.id.Rl_time);
        final LinearLayout timeLayout1 = contentView.findViewById(R.id.Li_time1);
        final LinearLayout timeLayout2 = contentView.findViewById(R.id.Li_time2);
        final TextView start = contentView.findViewById(R.id.start);
        final TextView end = contentView.findViewById(R.id.end);
        final EditText region = contentView.findViewById(R.id.region);
        final ScrollListView listView2 = contentView.findViewById(R.id.scrollListView2);
        final ImageView down = contentView.findViewById(R.id.down);
        final RadioGroup radioGroup = contentView.findViewById(R.id.select_region);
        final RadioButton select_region0 = contentView.findViewById(R.id.select_region0);
        final RadioButton select_region1 = contentView.findViewById(R.id.select_region1);
        final RadioButton select_region2 = contentView.findViewById(R.id.select_region2);
        final TextView ss = contentView.findViewById(R.id.searchButton);
        final LinearLayout pages = contentView.findViewById(R.id.pages);
        final TextView first = contentView.findViewById(R.id.first);
        final TextView up = contentView.findViewById(R.id.up);
        final TextView down2 = contentView.findViewById(R.id.downB);
        // The third radio stays hidden unless Phsz is on and the sign is "admin".
        select_region2.setVisibility(View.GONE);
        if ("wy".equals(getStringSharePreferences("settings", "identity"))) {
            select_region0.setVisibility(View.GONE);
            select_region2.setVisibility(View.GONE);
        }
        // The sign renames or hides radio buttons: join keeps city and community, pool keeps only
        // city, and new_pool hides the whole rl4 block.
        if ("join".equals(getStringSharePreferences("settings", "sign"))) {
            select_region2.setVisibility(View.GONE);
            select_region0.setText("城市");
            select_region1.setText("社区");
        } else if ("pool".equals(getStringSharePreferences("settings", "sign"))) {
            select_region2.setVisibility(View.GONE);
            select_region0.setText("城市");
            select_region1.setVisibility(View.GONE);
        } else if ("new_pool".equals(getStringSharePreferences("settings", "sign"))) {
            rl4.setVisibility(View.GONE);
        } else {
            select_region0.setText("事业部");
            select_region1.setText("地区");
        }
        // Without Phsz there is no radio group. Slot 6 becomes "0", and the list for the account
        // sign loads at once: cities for join and pool, and the agent or community search
        // otherwise.
        if (Constants.getPhsz()) {
            radioGroup.setVisibility(View.VISIBLE);
            if ("admin".equals(getStringSharePreferences("settings", "sign"))) {
                select_region2.setVisibility(View.VISIBLE);
                select_region2.setText("社区");
            }
        } else {
            select_region2.setVisibility(View.GONE);
            radioGroup.setVisibility(View.GONE);
            editStatus[6] = "0";
            region.setFocusable(true);
            region.setFocusableInTouchMode(true);
            region.requestFocus();

            if ("join".equals(getStringSharePreferences("settings", "sign"))) {
                showListView3(listView2, title_inner2, editStatus[7], editStatus[8], "1", select_region0);
            } else if ("pool".equals(getStringSharePreferences("settings", "sign"))) {
                showListView3(listView2, title_inner2, editStatus[7], editStatus[8], "1", select_region0);
            } else {
                showListView(listView2, title_inner2, editStatus[7], editStatus[8], "1", select_region0);
            }
        }

        // rl4 holds the region filter. It is shown here and hidden again below when controller
        // entry 2 is "false" or the sign is new_pool.
        rl.setVisibility(View.GONE);
        rl2.setVisibility(View.GONE);
        rl4.setVisibility(View.VISIBLE);
        // The flags are read once, when the popup is built.
        final String[] string = controller.getdata();
        down.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The down arrow toggles the result list through F.
                if ("1".equals(F)) {
                    listView2.setVisibility(View.GONE);
                    F = "2";
                } else if ("2".equals(F)) {
                    listView2.setVisibility(View.VISIBLE);
                    F = "1";
                }
            }
        });
        if ("false".equals(string[2])) {
            rl4.setVisibility(View.GONE);
        }
        if ("new_pool".equals(getStringSharePreferences("settings", "sign"))) {
            rl4.setVisibility(View.GONE);
        }
        // Restores the time buttons from slot 0 and recomputes the times in full timestamp form.
        // Value "5" also shows the range row with its saved labels, and "6" sets no times.
        // define_type is left as it was.
        if ("1".equals(editStatus[0]) || "0".equals(editStatus[0])) {
            timeRange.setVisibility(View.GONE);
            todayView.setSelected(true);
            yestoday.setSelected(false);
            month.setSelected(false);
            total.setSelected(false);
            byus.setSelected(false);
            lastmonth.setSelected(false);
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
            String na1 = sdf1.format(new Date());
            start_time = na1 + " 00:00:00";
            end_time = na1 + " 23:59:59";
            editStatus[0] = "1";
            //当日
        } else if ("2".equals(editStatus[0])) {
            timeRange.setVisibility(View.GONE);
            todayView.setSelected(false);
            yestoday.setSelected(true);
            month.setSelected(false);
            total.setSelected(false);
            byus.setSelected(false);
            lastmonth.setSelected(false);
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
            Date date = new Date();
            Calendar ca = Calendar.getInstance();
            ca.setTime(new Date());
            ca.add(Calendar.DATE, -1); // 日期减1
            Date dt = ca.getTime();
            String ya = sdf2.format(dt);  //昨日
            start_time = ya + " 00:00:00";
            end_time = ya + " 23:59:59";
            editStatus[0] = "2";
            //昨日
        } else if ("3".equals(editStatus[0])) {
            timeRange.setVisibility(View.GONE);
            todayView.setSelected(false);
            yestoday.setSelected(false);
            month.setSelected(true);
            total.setSelected(false);
            byus.setSelected(false);
            lastmonth.setSelected(false);
            String na3 = new SimpleDateFormat("yyyy-MM").format(new Date());
            String na4 = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            start_time = na3 + "-1 00:00:00";
            end_time = na4 + " 23:59:59";
            editStatus[0] = "3";
            //本月
        } else if ("4".equals(editStatus[0])) {
            timeRange.setVisibility(View.GONE);
            todayView.setSelected(false);
            yestoday.setSelected(false);
            month.setSelected(false);
            total.setSelected(true);
            byus.setSelected(false);
            lastmonth.setSelected(false);
            String na5 = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            start_time = "";
            end_time = na5 + " 23:59:59";
            editStatus[0] = "4";
            //累计
        } else if ("5".equals(editStatus[0])) {
            // A saved custom range restores its labels from slots 4 and 5 and its times from slots
            // 2 and 3; otherwise both labels show today, and the times take today's compact date.
            timeRange.setVisibility(View.VISIBLE);
            todayView.setSelected(false);
            yestoday.setSelected(false);
            month.setSelected(false);
            total.setSelected(false);
            byus.setSelected(true);
            lastmonth.setSelected(false);
            String na7 = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            String na8 = new SimpleDateFormat("yyyyMMdd").format(new Date());
            if (!"0".equals(editStatus[2])) {
                start.setText(editStatus[4]);
                start_time = editStatus[2];
            } else {
                start.setText("起始时间:" + na7);
                start_time = na8;
            }
            if (!"0".equals(editStatus[3])) {
                end.setText(editStatus[5]);
                end_time = editStatus[3];
            } else {
                end.setText("截止时间:" + na7);
                end_time = na8;
            }

            //自定义
        } else if ("6".equals(editStatus[0])) {
            timeRange.setVisibility(View.GONE);
            todayView.setSelected(false);
            yestoday.setSelected(false);
            month.setSelected(false);
            total.setSelected(false);
            byus.setSelected(false);
            lastmonth.setSelected(true);
            editStatus[0] = "6";
        }
        // Puts back the last typed or picked region text.
        if (!"".equals(title_inner2)) {
            region.setText(title_inner2);
        } else {
            region.setText("");
        }
        // Restores the checked radio from slot 6. This runs before the change listener is attached
        // below, so restoring does not reload a list through it; the list is loaded explicitly
        // further down. For pool, slot 6 is also rewritten to "2".
        if ("0".equals(editStatus[6])) {
            if ("pool".equals(getStringSharePreferences("settings", "sign"))) {
                editStatus[6] = "2";
                select_region0.setChecked(true);
            } else {
                select_region1.setChecked(true);
            }
        } else if ("1".equals(editStatus[6])) {
            select_region2.setChecked(true);
        } else {
            select_region0.setChecked(true);
        }

        //今日起始，截止时间
        todayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing a time button only updates define_type, slot 0 and the times; nothing
                // is requested until update is pressed.
                timeRange.setVisibility(View.GONE);
                todayView.setSelected(true);
                yestoday.setSelected(false);
                month.setSelected(false);
                total.setSelected(false);
                byus.setSelected(false);
                lastmonth.setSelected(false);
                // Today in compact form, used as both start and end.
                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd");
                String na1 = sdf1.format(new Date());
                start_time = na1;
                end_time = na1;
                define_type = "1";
                editStatus[0] = "1";
            }
        });
        yestoday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeRange.setVisibility(View.GONE);
                todayView.setSelected(false);
                yestoday.setSelected(true);
                month.setSelected(false);
                total.setSelected(false);
                byus.setSelected(false);
                lastmonth.setSelected(false);
                // Yesterday in compact form for both ends, with the same day subtraction as
                // elsewhere.
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd");
                Date date = new Date();
                Calendar ca = Calendar.getInstance();
                ca.setTime(new Date());
                ca.add(Calendar.DATE, -1); // 日期减1
                Date dt = ca.getTime();
                String ya = sdf2.format(dt);  //昨日
                start_time = ya;
                end_time = ya;
                define_type = "2";
                editStatus[0] = "2";
            }
        });
        month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeRange.setVisibility(View.GONE);
                todayView.setSelected(false);
                yestoday.setSelected(false);
                month.setSelected(true);
                total.setSelected(false);
                byus.setSelected(false);
                lastmonth.setSelected(false);
                // The month in yyyyMM form for both ends.
                String na3 = new SimpleDateFormat("yyyyMM").format(new Date());
                start_time = na3;
                end_time = na3;
                define_type = "3";
                editStatus[0] = "3";
            }
        });
        total.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeRange.setVisibility(View.GONE);
                todayView.setSelected(false);
                yestoday.setSelected(false);
                month.setSelected(false);
                total.setSelected(true);
                byus.setSelected(false);
                lastmonth.setSelected(false);
                // Cumulative: no start, and today as the end.
                final String na5 = new SimpleDateFormat("yyyyMMdd").format(new Date());
                start_time = "";
                end_time = na5;
                define_type = "4";
                editStatus[0] = "4";
            }
        });
        byus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the date range row and loads the saved custom range or today. Slot 0 is
                // not set to "5" here; update does that when the range row is visible.
                timeRange.setVisibility(View.VISIBLE);
                todayView.setSelected(false);
                yestoday.setSelected(false);
                month.setSelected(false);
                total.setSelected(false);
                byus.setSelected(true);
                lastmonth.setSelected(false);
                String na7 = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                String na8 = new SimpleDateFormat("yyyyMMdd").format(new Date());
                if (!"0".equals(editStatus[2])) {
                    start.setText(editStatus[4]);
                    start_time = editStatus[2];
                } else {
                    start.setText("起始时间:" + na7);
                    start_time = na8;
                }
                if (!"0".equals(editStatus[3])) {
                    end.setText(editStatus[5]);
                    end_time = editStatus[3];
                } else {
                    end.setText("截止时间:" + na7);
                    end_time = na8;
                }
                define_type = "5";
            }
        });
        lastmonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeRange.setVisibility(View.GONE);
                todayView.setSelected(false);
                yestoday.setSelected(false);
                month.setSelected(false);
                total.setSelected(false);
                byus.setSelected(false);
                lastmonth.setSelected(true);
                // No times are computed for this choice; only define_type and slot 0 change.
                define_type = "6";
                editStatus[0] = "6";
            }
        });
        timeLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flag "1" writes start_time and the start label, and flag "2" writes the end
                // ones; both pickers open on calendar's date.
                showDatePickerDialog(getActivity(), 0, start, calendar, "1");
            }
        });
        timeLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog(getActivity(), 0, end, calendar, "2");
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing keeps whatever the taps already set, such as define_type or a picked id,
                // and those values apply at the next reload from any source.
                popupWindow.dismiss();
            }
        });
        //清除按钮，重置所有筛选条件
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the time choice to yesterday and clears the selection fields and slots 1
                // to 5, 7 and 8, then reloads the list for the account sign and checks its default
                // radio. Checking a different radio also fires the group listener, which loads its
                // own list. No dashboard request is sent until update.
                todayView.setSelected(false);
                yestoday.setSelected(true);
                month.setSelected(false);
                total.setSelected(false);
                byus.setSelected(false);
                lastmonth.setSelected(false);
                timeRange.setVisibility(View.GONE);
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd");
                Date date = new Date();
                Calendar ca = Calendar.getInstance();
                ca.setTime(new Date());
                ca.add(Calendar.DATE, -1); // 日期减1
                Date dt = ca.getTime();
                String ya = sdf2.format(dt);  //昨日
                start_time = ya;
                end_time = ya;
                define_type = "2";
                start.setText("");
                end.setText("");
                // With the ids emptied, identities other than "wy" send no id parameters at the
                // next reload.
                role_id = "";
                editStatus[0] = "2";
                editStatus[1] = "0";
                editStatus[2] = "0";
                editStatus[3] = "0";
                editStatus[4] = "0";
                editStatus[5] = "0";
                editStatus[7] = "1";
                editStatus[8] = "";
                region.setText("");
                title_inner2 = "";
                Role_sign = "";
                Pid = "";
                cause_id = "";
                if ("join".equals(getStringSharePreferences("settings", "sign"))) {
                    showListView3(listView2, title_inner2, editStatus[7], editStatus[8], "1", select_region0);
                    editStatus[6] = "0";
                    select_region1.setChecked(true);
                } else if ("pool".equals(getStringSharePreferences("settings", "sign"))) {
                    showListView3(listView2, title_inner2, editStatus[7], editStatus[8], "1", select_region0);
                    editStatus[6] = "2";
                    select_region0.setChecked(true);
                } else {
                    showListView(listView2, title_inner2, editStatus[7], editStatus[8], "1", select_region0);
                    editStatus[6] = "0";
                    select_region1.setChecked(true);
                }

            }
        });
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A visible range row means the custom range is chosen: slot 0 becomes "5", and
                // the current times and label texts are saved in slots 2 to 5 for later popups and
                // handler reloads.
                if (timeRange.getVisibility() == View.VISIBLE) {
                    editStatus[0] = "5";
                    editStatus[2] = start_time;
                    editStatus[3] = end_time;
                    editStatus[4] = start.getText().toString().trim();
                    editStatus[5] = end.getText().toString().trim();
                }
                // The same reset as the other reload paths, then the request chain starts and the
                // popup closes.
                f1 = 0;
                f2 = 0;
                iv1.setImageResource(R.mipmap.seven_day);
                iv2.setImageResource(R.mipmap.seven_day);
                chart1 = 0;
                chart2 = 0;
                sendFirstPageRequest();
                popupWindow.dismiss();
            }
        });
        ss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both sign cases do the same: the region text becomes the search term, the
                // selection and page are cleared, and page 1 of the agent or community search is
                // requested.
                if ("admin".equals(getStringSharePreferences("settings", "sign"))) {
                    listA = new ArrayList<>();
                    title_inner2 = region.getText().toString().trim();
                    editStatus[6] = "0";
                    editStatus[7] = "1";
                    editStatus[8] = "";
                    role_id = "";
                    Pid = "";
                    cause_id = "";
                    Role_sign = "";
                    showListView(listView2, title_inner2, editStatus[7], editStatus[8], "1", select_region0);
                } else {
                    listA = new ArrayList<>();
                    title_inner2 = region.getText().toString().trim();
                    editStatus[6] = "0";
                    editStatus[7] = "1";
                    editStatus[8] = "";
                    role_id = "";
                    Pid = "";
                    cause_id = "";
                    Role_sign = "";
                    showListView(listView2, title_inner2, editStatus[7], editStatus[8], "1", select_region0);
                }
            }
        });
        //根据radiobutton的切换，更改编辑框是否可输入状态并动态加载对应列表内容
        if (select_region1.isChecked()) {
            // The first list shown follows the restored radio state; a join account without Phsz
            // keeps the city list loaded above. For admin, select_region2 starts with an empty
            // list that fills as text is typed.
            pages.setVisibility(View.VISIBLE);
            // The search button and the paging row are offered only for this radio.
            ss.setVisibility(View.VISIBLE);
            down.setVisibility(View.INVISIBLE);
            region.setVisibility(View.VISIBLE);
            region.setFocusable(true);
            region.setFocusableInTouchMode(true);
            region.requestFocus();
            listA = new ArrayList<>();
            if (Constants.getPhsz() || !"join".equals(getStringSharePreferences("settings", "sign"))) {
                showListView(listView2, title_inner2, editStatus[7], editStatus[8], "1", select_region0);
            }
        } else if (select_region2.isChecked()) {
            // admin gets an empty list that fills from the local database as text is typed; other
            // signs get the preference list and a field that does not take focus.
            if ("admin".equals(getStringSharePreferences("settings", "sign"))) {
                pages.setVisibility(View.GONE);
                ss.setVisibility(View.GONE);
                down.setVisibility(View.VISIBLE);
                region.setVisibility(View.VISIBLE);
                region.setFocusable(true);
                region.setFocusableInTouchMode(true);
                region.requestFocus();
                listA = new ArrayList<>();
                userAdapter3 = new UserAdapter3(getContext(), listA);
                listView2.setAdapter(userAdapter3);
                userAdapter3.notifyDataSetChanged();
            } else {
                pages.setVisibility(View.GONE);
                ss.setVisibility(View.GONE);
                down.setVisibility(View.VISIBLE);
                region.setVisibility(View.VISIBLE);
                region.setFocusable(false);
                listP = new ArrayList<>();
                showListView2(listView2, region);
            }
        } else {
            // First radio: no text field and no paging. join and pool load cities, and other signs
            // load the cause list with select "2".
            pages.setVisibility(View.GONE);
            region.setVisibility(View.GONE);
            ss.setVisibility(View.GONE);
            down.setVisibility(View.INVISIBLE);
            listA = new ArrayList<>();
            if ("join".equals(getStringSharePreferences("settings", "sign"))) {
                showListView3(listView2, title_inner2, editStatus[7], editStatus[8], "1", select_region0);
            } else if ("pool".equals(getStringSharePreferences("settings", "sign"))) {
                showListView3(listView2, title_inner2, editStatus[7], editStatus[8], "1", select_region0);
            } else {
                showListView(listView2, title_inner2, editStatus[7], editStatus[8], "2", select_region0);
            }
        }
        // Paging resumes at the page of the last pick; slot 7 holds that page as decimal text.
        co = Integer.parseInt(editStatus[7]);
        first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back to page 1. The second radio searches with select "1", and any other radio
                // with "2".
                co = 1;
                if (select_region1.isChecked()) {
                    showListView(listView2, title_inner2, co + "", editStatus[8], "1", select_region0);
                } else {
                    showListView(listView2, title_inner2, co + "", editStatus[8], "2", select_region0);
                }
            }
        });
        up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at page 1 and shows a toast instead of sending a request.
                if (co > 1) {
                    co--;
                    if (select_region1.isChecked()) {
                        showListView(listView2, title_inner2, co + "", editStatus[8], "1", select_region0);
                    } else {
                        showListView(listView2, title_inner2, co + "", editStatus[8], "2", select_region0);
                    }
                } else {
                    showToast("没有上一页！");
                }

            }
        });
        down2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // maxPage comes from the last list reply. At or past it, a toast is shown instead
                // of sending a request.
                if (co >= maxPage) {
                    showToast("当前已是最大页码！");
                    return;
                } else {
                    co++;
                    if (select_region1.isChecked()) {
                        showListView(listView2, title_inner2, co + "", editStatus[8], "1", select_region0);
                    } else {
                        showListView(listView2, title_inner2, co + "", editStatus[8], "2", select_region0);
                    }
                }
            }
        });
        //监听radiogroup的状态，进行相关内容的编辑设定
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each case clears the text field, resets slots 7 and 8, sets slot 6 to its
                // radio's code, and loads the matching list.
                switch (checkedId) {
                    case R.id.select_region0:
                        pages.setVisibility(View.GONE);
                        region.setVisibility(View.GONE);
                        ss.setVisibility(View.GONE);
                        down.setVisibility(View.INVISIBLE);
                        region.setFocusable(true);
                        listA = new ArrayList<>();
                        region.setText("");
                        title_inner2 = "";
                        editStatus[6] = "2";
                        editStatus[7] = "1";
                        editStatus[8] = "";
                        if ("join".equals(getStringSharePreferences("settings", "sign"))) {
                            showListView3(listView2, title_inner2, editStatus[7], editStatus[8], "1", select_region0);
                        } else if ("pool".equals(getStringSharePreferences("settings", "sign"))) {
                            showListView3(listView2, title_inner2, editStatus[7], editStatus[8], "1", select_region0);
                        } else {
                            showListView(listView2, title_inner2, editStatus[7], editStatus[8], "2", select_region0);
                        }
                        break;
                    case R.id.select_region1:
                        pages.setVisibility(View.VISIBLE);
                        ss.setVisibility(View.VISIBLE);
                        down.setVisibility(View.INVISIBLE);
                        region.setVisibility(View.VISIBLE);
                        region.setFocusable(true);
                        region.setFocusableInTouchMode(true);
                        region.requestFocus();
                        listA = new ArrayList<>();
                        region.setText("");
                        // Read back from the field just cleared, so the search term is empty.
                        title_inner2 = region.getText().toString().trim();
                        editStatus[6] = "0";
                        editStatus[7] = "1";
                        editStatus[8] = "";
                        showListView(listView2, title_inner2, editStatus[7], editStatus[8], "1", select_region0);
                        //动态加载相关列表，地区所以要显示分页，事业部是不需要显示的
                        break;
                    case R.id.select_region2:
                        // For admin the list starts empty and is filled by the text watcher from
                        // the local database. Other signs get the preference list from the server,
                        // with a field that only shows the picked preference.
                        if ("admin".equals(getStringSharePreferences("settings", "sign"))) {
                            pages.setVisibility(View.GONE);
                            ss.setVisibility(View.GONE);
                            down.setVisibility(View.VISIBLE);
                            region.setVisibility(View.VISIBLE);
                            region.setFocusable(true);
                            region.setFocusableInTouchMode(true);
                            region.requestFocus();
                            region.setText("");
                            title_inner2 = "";
                            editStatus[6] = "1";
                            editStatus[7] = "1";
                            editStatus[8] = "";
                            listA = new ArrayList<>();
                            userAdapter3 = new UserAdapter3(getContext(), listA);
                            listView2.setAdapter(userAdapter3);
                            userAdapter3.notifyDataSetChanged();
                        } else {
                            pages.setVisibility(View.GONE);
                            ss.setVisibility(View.GONE);
                            down.setVisibility(View.VISIBLE);
                            region.setVisibility(View.VISIBLE);
                            region.setFocusable(false);
                            listP = new ArrayList<>();
                            region.setText("");
                            title_inner2 = "";
                            editStatus[6] = "1";
                            editStatus[7] = "1";
                            editStatus[8] = "";
                            showListView2(listView2, region);
                            //下拉加载偏好设置列表
                        }
                        break;
                }
            }

        });
        region.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the third radio with the admin sign searches locally, and only for
                // non-empty text. Text set from code also passes through here, including the name
                // written when a local result is picked.
                if (radioGroup.getCheckedRadioButtonId()
                        == select_region2.getId()) {
                    if ("admin".equals(getStringSharePreferences("settings", "sign"))) {
                        if (s.length() > 0) {
                            showListViewT(listView2, region);
                            //有关键字输入时，动态加载本地数据库数据并筛选显示相关数据
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void showListView(final ScrollListView listView2, final String title, final String page, final String selectId, final String select, final RadioButton select_region0) {
        // The dialog is closed on success, on failure, or at the permission gate below.
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("page", page);
        params.put("search", title);
        // Unlike the dashboard requests, a missing permission here only shows a toast and does not
        // log the user out.
        if ("false".equals(Constants.getSearchAgentCommunity())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getSearchAgentCommunity();
        NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String data = response.body().string();
                Log.i("code30", data + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject object = new JSONObject(data);
                    final String code = object.getString("result_code");
                    // msg is read before the code check, so a reply without msg fails parsing even
                    // with code 200.
                    final String msg = object.getString("msg");
                    if ("200".equals(code)) {
                        listA = new ArrayList<>();
                        JSONObject object1 = new JSONObject(object.getString("data"));
                        if ("1".equals(select)) {
                            // The reply's type picks the list: "1" gives agent rows (symbol and
                            // agent_id), and anything else community rows.
                            if ("1".equals(object1.getString("type"))) {
                                listA = new ArrayList<>();
                                JSONObject object2 = new JSONObject(object1.getString("agent"));
                                JSONArray array = object2.getJSONArray("data");
                                // last_page bounds the next-page button.
                                maxPage = Integer.parseInt(object2.getString("last_page"));
                                for (int i = 0; i < array.length(); i++) {
                                    final JSONObject object3 = (JSONObject) array.get(i);
                                    AgentCommunityEntity entity = new AgentCommunityEntity();
                                    entity.setName(object3.getString("symbol"));
                                    entity.setId(object3.getString("agent_id"));
                                    // A row is marked when its id equals the stored pick in slot
                                    // 8.
                                    if (editStatus[8].equals(object3.getString("agent_id"))) {
                                        entity.setSelect(true);
                                    } else {
                                        entity.setSelect(false);
                                    }
                                    listA.add(entity);
                                }
                                HttpUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        userAdapter3 = new UserAdapter3(getContext(), listA);
                                        listView2.setAdapter(userAdapter3);
                                        // Single choice: only the tapped row is marked, and it
                                        // becomes the filter with Role_sign "1" while Pid and
                                        // cause_id are cleared. The page passed to this call is
                                        // saved with the id, so reopening the popup returns to it.
                                        listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                for (int i = 0; i < listA.size(); i++) {
                                                    if (i == position) {
                                                        listA.get(i).setSelect(true);
                                                    } else {
                                                        listA.get(i).setSelect(false);
                                                    }
                                                }
                                                userAdapter3.notifyDataSetChanged();
                                                role_id = listA.get(position).getId();
                                                Pid = "";
                                                cause_id = "";
                                                Role_sign = "1";
                                                editStatus[7] = page;
                                                editStatus[8] = listA.get(position).getId();
                                            }
                                        });
                                    }
                                });
                            } else {
                                listA = new ArrayList<>();
                                JSONObject object2 = new JSONObject(object1.getString("community"));
                                JSONArray array = object2.getJSONArray("data");
                                maxPage = Integer.parseInt(object2.getString("last_page"));
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object3 = (JSONObject) array.get(i);
                                    AgentCommunityEntity entity = new AgentCommunityEntity();
                                    entity.setName(object3.getString("community_name"));
                                    entity.setId(object3.getString("community_id"));
                                    if (editStatus[8].equals(object3.getString("community_id"))) {
                                        entity.setSelect(true);
                                    } else {
                                        entity.setSelect(false);
                                    }
                                    listA.add(entity);
                                }
                                HttpUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        userAdapter3 = new UserAdapter3(getContext(), listA);
                                        listView2.setAdapter(userAdapter3);
                                        listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                for (int i = 0; i < listA.size(); i++) {
                                                    if (i == position) {
                                                        listA.get(i).setSelect(true);
                                                    } else {
                                                        listA.get(i).setSelect(false);
                                                    }
                                                }
                                                userAdapter3.notifyDataSetChanged();
                                                role_id = listA.get(position).getId();
                                                Pid = "";
                                                cause_id = "";
                                                // A community pick uses Role_sign "2".
                                                Role_sign = "2";
                                                editStatus[7] = page;
                                                editStatus[8] = listA.get(position).getId();
                                            }
                                        });
                                    }
                                });
                            }
                        } else {
                            // cause_type "1" gives the cause list on a single page. Each row keeps
                            // son_id as its id and cause_id separately.
                            if ("1".equals(object1.getString("cause_type"))) {
                                listA = new ArrayList<>();
                                select_region0.setVisibility(View.VISIBLE);
                                final JSONArray array = object1.getJSONArray("cause");
                                maxPage = 1;
                                for (int i = 0; i < array.length(); i++) {
                                    final JSONObject object2 = (JSONObject) array.get(i);
                                    AgentCommunityEntity entity1 = new AgentCommunityEntity();
                                    entity1.setName(object2.getString("cause_name"));
                                    entity1.setId(object2.getString("son_id"));
                                    entity1.setCause_id(object2.getString("cause_id"));
                                    if (editStatus[8].equals(object2.getString("son_id"))) {
                                        entity1.setSelect(true);
                                    } else {
                                        entity1.setSelect(false);
                                    }
                                    listA.add(entity1);
                                }

                                HttpUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        userAdapter3 = new UserAdapter3(getContext(), listA);
                                        listView2.setAdapter(userAdapter3);
                                        listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                for (int i = 0; i < listA.size(); i++) {
                                                    if (i == position) {
                                                        listA.get(i).setSelect(true);
                                                    } else {
                                                        listA.get(i).setSelect(false);
                                                    }
                                                }
                                                userAdapter3.notifyDataSetChanged();
                                                role_id = listA.get(position).getId();
                                                Pid = "";
                                                // A cause pick uses Role_sign "3", so the first-page
                                                // request sends son_id as agent_id together with
                                                // cause_id.
                                                Role_sign = "3";
                                                editStatus[7] = page;
                                                editStatus[8] = listA.get(position).getId();
                                                cause_id = listA.get(position).getCause_id();
                                            }
                                        });
                                    }
                                });
                            } else {
                                // Any other cause_type hides the first radio button.
                                HttpUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        //不满足条件时隐藏该选择项
                                        select_region0.setVisibility(View.GONE);
                                    }
                                });

                            }

                        }
                    } else {
                        HttpUtils.runOnUiThread(new Runnable() {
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
            public void failed(Call call, IOException ex) {
                dismissLoadingDialog();
                HttpUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("请连接网络再进行操作！");
                    }
                });

            }
        });
    }

    private void showListViewT(ScrollListView listView2, EditText region) {
        //通过数据库获取到当前的列表名单数据，当作本地缓存将需要的数据筛选出来显示。
        listView2.setVisibility(View.VISIBLE);
        F = "1";
        // The text is a bound argument wrapped in %, so it matches anywhere in the name, and a %
        // or _ in the input acts as a wildcard.
        String name = region.getText().toString().trim();
        // Opens backEnd.db at version 1 through DBHelper on each call and closes it at the end.
        SQLiteDatabase db = new DBHelper(getContext(), "backEnd.db", null, 1).getReadableDatabase();
        //按名称模糊查询，关键字作为参数传入
        cursor = db.rawQuery("select * from resourceList where name like ?", new String[]{"%" + name + "%"});
        final List<BelongListEntity> list = new ArrayList<>();
        // An empty result keeps whatever list and listener were shown before.
        if (cursor.moveToFirst()) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                BelongListEntity entity = new BelongListEntity();
                // Columns are read by position: id, name, group sign and role sign.
                entity.setRole_id(cursor.getString(0));
                entity.setRole_name(cursor.getString(1));
                entity.setGroup_sign(cursor.getString(2));
                entity.setRole_sign(cursor.getString(3));
                list.add(entity);
                cursor.moveToNext();
            }
            //适配器
            userAdapter = new UserAdapter(getContext(), list);
            //ListView绑定适配器
            listView2.setAdapter(userAdapter);
            //ListView添加点击监听
            listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Picking a row sets it as the community filter and writes its name into the
                    // field; that text change runs this search again for the exact name.
                    role_id = list.get(position).getRole_id();
                    title_inner2 = list.get(position).getRole_name();
                    Role_sign = "2";
                    Pid = "";
                    region.setText(title_inner2);
                }
            });
            // When the only match equals the typed text exactly, it is taken without a tap: its id
            // goes to role_id and its name to title_inner.
            if (list.size() == 1) {
                if (list.get(0).getRole_name().equals(region.getText().toString().trim())) {
                    role_id = list.get(0).getRole_id();
                    title_inner = list.get(0).getRole_name();
                }
            }
        }
        // The cursor and the database are closed together, only while the cursor is still open.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
            db.close();
        }
    }

    private void showListView2(final ScrollListView listView2, final EditText region) {
        // Loads the saved preferences. A pick supplies role_id from the preference's content, Pid,
        // Role_sign from its type, and the field text from its description.
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        if ("false".equals(Constants.getUserReferenceList())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getUserReferenceList();
        NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String data = response.body().string();
                Log.i("code30", data + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject object = new JSONObject(data);
                    final String code = object.getString("result_code");
                    final String msg = object.getString("msg");
                    if ("200".equals(code)) {
                        listP = new ArrayList<>();
                        JSONArray array = object.getJSONArray("data");
                        // With no preferences a toast is shown, and the list keeps its previous
                        // adapter.
                        if (array.length() <= 0) {
                            HttpUtils.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    showToast("没有创建偏好设置！");
                                }
                            });
                        } else {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object1 = (JSONObject) array.get(i);
                                PreferenceEntity entity = new PreferenceEntity();
                                entity.setDescript(object1.getString("descript"));
                                entity.setType(object1.getString("type"));
                                entity.setPreference_id(object1.getString("preference_id"));
                                entity.setContent(object1.getString("content"));
                                listP.add(entity);
                            }
                            HttpUtils.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    if (listP.size() > 0) {
                                        userAdapter2 = new UserAdapter2(getContext(), listP);
                                        //ListView绑定适配器
                                        listView2.setAdapter(userAdapter2);
                                        //ListView添加点击监听
                                        listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                role_id = listP.get(position).getContent();
                                                Pid = listP.get(position).getPreference_id();
                                                cause_id = "";
                                                title_inner2 = listP.get(position).getDescript();
                                                Role_sign = listP.get(position).getType();
                                                region.setText(title_inner2);
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    } else {
                        HttpUtils.runOnUiThread(new Runnable() {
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
            public void failed(Call call, IOException ex) {
                dismissLoadingDialog();
                HttpUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("请连接网络再进行操作！");
                    }
                });

            }
        });
    }

    private void showListView3(final ScrollListView listView2, final String title, final String page, final String selectId, final String select, final RadioButton select_region0) {
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        // Same gate as the other list requests: a toast without logout.
        if ("false".equals(Constants.getPoolCity())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getPoolCity();
        NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String data = response.body().string();
                Log.i("code30", data + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject object = new JSONObject(data);
                    final String code = object.getString("result_code");
                    final String msg = object.getString("msg");
                    if ("200".equals(code)) {
                        // Loads the whole city list on one page, with no search term.
                        JSONObject object1 = new JSONObject(object.getString("data"));
                        listA = new ArrayList<>();
                        JSONArray array = object1.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object2 = (JSONObject) array.get(i);
                            AgentCommunityEntity entity = new AgentCommunityEntity();
                            entity.setName(object2.getString("city"));
                            entity.setId(object2.getString("city_id"));
                            // Marks the city that matches slot 8.
                            if (editStatus[8].equals(object2.getString("city_id"))) {
                                entity.setSelect(true);
                            } else {
                                entity.setSelect(false);
                            }
                            listA.add(entity);
                        }
                        HttpUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                userAdapter3 = new UserAdapter3(getContext(), listA);
                                listView2.setAdapter(userAdapter3);
                                listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        for (int i = 0; i < listA.size(); i++) {
                                            if (i == position) {
                                                listA.get(i).setSelect(true);
                                            } else {
                                                listA.get(i).setSelect(false);
                                            }
                                        }
                                        userAdapter3.notifyDataSetChanged();
                                        // A picked city clears role_id, Pid and cause_id and sets
                                        // Role_sign "4", so the dashboard sends city_id with an
                                        // empty community_id.
                                        cityId = listA.get(position).getId();
                                        Pid = "";
                                        cause_id = "";
                                        role_id = "";
                                        Role_sign = "4";
                                        // Saves the page string passed in and the city id, so the
                                        // mark returns when the popup is reopened.
                                        editStatus[7] = page;
                                        editStatus[8] = listA.get(position).getId();
                                    }
                                });
                            }
                        });
                    } else {
                        HttpUtils.runOnUiThread(new Runnable() {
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
            public void failed(Call call, IOException ex) {
                dismissLoadingDialog();
                HttpUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("请连接网络再进行操作！");
                    }
                });

            }
        });
    }

    /**
     * 设置显示时间对话框
     *
     * @param activity 当前activity对象
     * @param theme    设置对话框的样式
     * @param tv       点击要修改时间的textview
     * @param calendar 对话框初始显示的日期
     */
    public void showDatePickerDialog(Activity activity, int theme, final TextView tv, final Calendar calendar, final String flag) {
        //直接创建一个DatePickerDialog对话框实例，并将它显示出来
        new DatePickerDialog(activity, theme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Writes a label in year-MM-dd form and a time in yyyyMMdd form. DatePicker months
                // start at 0, so 1 is added, and a month or day below 10 gets a leading 0: month
                // index 8 becomes 09 and day 7 becomes 07.
                if ("1".equals(flag)) {
                    if (month + 1 < 10) {
                        if (dayOfMonth < 10) {
                            tv.setText("起始时间:" + year + "-0" + (month + 1) + "-0" + dayOfMonth);
                            start_time = year + "0" + (month + 1) + "0" + dayOfMonth;
                        } else {
                            tv.setText("起始时间:" + year + "-0" + (month + 1) + "-" + dayOfMonth);
                            start_time = year + "0" + (month + 1) + dayOfMonth;
                        }
                    } else {
                        if (dayOfMonth < 10) {
                            tv.setText("起始时间:" + year + "-" + (month + 1) + "-0" + dayOfMonth);
                            start_time = year + "" + (month + 1) + "0" + dayOfMonth;
                        } else {
                            tv.setText("起始时间:" + year + "-" + (month + 1) + "-" + dayOfMonth);
                            start_time = year + "" + (month + 1) + dayOfMonth;
                        }
                    }
                } else {
                    // Same formatting for the end label and end_time.
                    if (month + 1 < 10) {
                        if (dayOfMonth < 10) {
                            tv.setText("截止时间:" + year + "-0" + (month + 1) + "-0" + dayOfMonth);
                            end_time = year + "0" + (month + 1) + "0" + dayOfMonth;
                        } else {
                            tv.setText("截止时间:" + year + "-0" + (month + 1) + "-" + dayOfMonth);
                            end_time = year + "0" + (month + 1) + dayOfMonth;
                        }
                    } else {
                        if (dayOfMonth < 10) {
                            tv.setText("截止时间:" + year + "-" + (month + 1) + "-0" + dayOfMonth);
                            end_time = year + "" + (month + 1) + "0" + dayOfMonth;
                        } else {
                            tv.setText("截止时间:" + year + "-" + (month + 1) + "-" + dayOfMonth);
                            end_time = year + "" + (month + 1) + dayOfMonth;
                        }
                    }
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Logs the user out: closes the interface status, clears the stored login keys, and starts
     * LoginActivity in a fresh task.
     */
    private void finishThis() {
        BaseActivity.closeInterfaceStatus();
        setStringSharedPreferences("settings", "user_id", "");
        setStringSharedPreferences("settings", "phone", "");
        setStringSharedPreferences("settings", "code", "");
        setIntSharedpreferences("settings", "isFirstIn", 0);
        setStringSharedPreferences("settings", "permissionId", "");
        setStringSharedPreferences("settings", "md5", "");
        setStringSharedPreferences("settings", "agent_id", "");
        setStringSharedPreferences("settings", "identity", "");
        setStringSharedPreferences("settings", "sign", "");
        Intent i = new Intent();
        i.setClass(getContext(), LoginActivity.class);
        // NEW_TASK with CLEAR_TASK clears the existing task before LoginActivity starts, so back
        // does not return to this screen.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }
}
