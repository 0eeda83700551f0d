/*
 * Shows a paged list of communities loaded from a server, with pull-down to reload page one,
 * pull-up to append the next page, and a slide-in filter panel. Every load goes through
 * sendChargeRecordRequest, which posts the keyword, city, page number and four filter codes. The
 * shared fields count and flag decide which page is asked for and whether the results replace or
 * extend list. list and MyAdapter share one list object, so each update hands the list to the
 * adapter again and notifies it. The filter panel keeps its choices in editStatus between
 * openings, and only its update button copies them into the request fields and reloads from page
 * one.
 */
package com.zenvafen.backend.activity;

import android.database.Cursor;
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.adapter.UserAdapter;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.CommunityEntity;
import com.zenvafen.backend.ui.ScrollListView;
import com.zenvafen.backend.utils.NetUtils;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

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

public class CommunityManagementActivity extends BaseActivity {

    private TextView mTitle;
    private LinearLayout mLlEdit;
    private EditText search_community;
    private TextView newCommunity;
    private ScrollListView ListView;
    private PullToRefreshScrollView scroll;
    private Cursor cursor;
    private UserAdapter userAdapter;
    private String agent_id;
    /**
     * One-based page number sent as "page". onResume, pull-down and the filter's update reset it
     * to 1, and pull-up raises it. It drops back by one when a pull-up page comes back empty or
     * the request fails.
     */
    private int count = 1;
    /**
     * Rows on screen. The same object is handed to MyAdapter, so swapping in a new list shows
     * nothing until setDatas is called with it.
     */
    private List<CommunityEntity> list = new ArrayList<>();
    /**
     * Keyword and city sent with each request. Both start empty and are set only by the filter
     * panel's update button.
     */
    private String key = "";

    private String city = "";//城市名称

    /**
     * 0 makes the next successful response replace list, and 1 makes it append. Only a pull-up
     * sets 1, while onResume and the filter's update set 0. A pull-down leaves it as it was.
     */
    private int flag = 0;
    private PopupWindow popupWindow;
    private View contentView;
    /**
     * Filter panel state kept across openings. Index 0 mirrors typePopT, and 1 and 2 hold the
     * keyword and city, with "0" standing for blank. Indexes 3 to 6 hold the selected codes for
     * community type, cooperation, postage and activity. Option taps write here at once, while the
     * request fields change only on update.
     */
    private String[] editStatus = {"", "0", "0", "0", "0", "0", "0"};
    private String namePop = "";
    /**
     * When typePop is "2", the update button copies idPop into agent_id. The clear button sets
     * both to empty.
     */
    private String typePop = "2";
    private String typePopT = "";
    private String idPop = "";

    /**
     * Filter codes sent with every request. Each starts at "0", which the panel shows as its first
     * option in each group selected. They change only through the panel's update or clear buttons.
     */
    private String community_type = "0";
    private String cooperation_type = "0";
    private String postage_type = "0";
    private String activity_type = "0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No query is sent here. onResume, which always follows onCreate, sends the first one.
        setContentView(R.layout.activity_community_management);

        //初始化页面
        initView();
    }

    /**
     * Binds the header, the new-community button, the pull-to-refresh scroll view and the list.
     * The adapter is given the list before it is attached, so getCount never sees a null list.
     */
    private void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("社区管理");
        mLlEdit = (LinearLayout) findViewById(R.id.ll_edit);
        mLlEdit.setVisibility(View.VISIBLE);

        // Each tap builds a fresh popup, refilled from editStatus, before showing it.
        mLlEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPopupWindow();
                showPopWindow();
            }
        });

        agent_id = getStringSharePreferences("settings", "agent_id");

        newCommunity = (TextView) findViewById(R.id.newCommunity);
        // The permission value "false" hides the button. The click handler checks again and shows
        // a toast instead of opening the create screen.
        if ("false".equals(Constants.getCreateCommunityCenter())) {
            newCommunity.setVisibility(View.GONE);
        }
        newCommunity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("false".equals(Constants.getCreateCommunityCenter())) {
                    showToast("没有该功能的权限！");
                } else {
                    openActivity(CreatCommunityActivity.class);
                }
            }
        });
        scroll = (PullToRefreshScrollView) findViewById(R.id.scroll);
        // BOTH enables pull-down, which reloads page one through GetDataTaska, and pull-up, which
        // fetches the next page through GetDataTask.
        scroll.setMode(PullToRefreshBase.Mode.BOTH);
        scroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The last-updated label shows the current date and time in abbreviated form, and
                // it is set before the reload starts.
                String label = DateUtils.formatDateTime(getApplicationContext(),
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL
                                | DateUtils.FORMAT_SHOW_TIME);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                new GetDataTaska().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                new GetDataTask().execute();
            }


        });
        // Must run after scroll is bound, since it configures that view's loading labels.
        initIndicator();
        ListView = (ScrollListView) findViewById(R.id.ListView);
        myAdapter = new MyAdapter();
        myAdapter.setDatas(list);
        ListView.setAdapter(myAdapter);

    }
    /**
     * getLoadingLayoutProxy(true, false) addresses only the pull-down header, and (false, true)
     * only the pull-up footer, so each gets its own pull, refreshing and release labels.
     */
    private void initIndicator() {
        ILoadingLayout startLabels = scroll
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("刷新回到首页...");// 刚下拉时，显示的提示

        startLabels.setRefreshingLabel("正在刷新...");// 刷新时

        startLabels.setReleaseLabel("放开执行刷新...");// 下来达到一定距离时，显示的提示

        ILoadingLayout endLabels =scroll
                .getLoadingLayoutProxy(false, true);

        endLabels.setPullLabel("下拉加载下一页内容...");// 刚下拉时，显示的提示

        endLabels.setRefreshingLabel("正在加载...");// 刷新时

        endLabels.setReleaseLabel("放开执行加载...");// 下来达到一定距离时，显示的提示
    }
    /**
     * Pull-up handler. It waits 500 ms off the UI thread, then on the UI thread moves to the next
     * page in append mode. Example: with page 1 shown, count becomes 2 and flag becomes 1, so page
     * 2 is added after the rows already in list.
     */
    private class GetDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // 模拟耗时的操作
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {//放开上拉加载

            count++;
            flag = 1;
            sendChargeRecordRequest();

            // 刷新后收起箭头
            scroll.onRefreshComplete();

        }
    }

    /**
     * Pull-down handler. After the same 500 ms wait it resets to page 1 with a fresh empty list.
     * flag is left as is, so if a pull-up had set it to 1, the response is appended to this empty
     * list, which still yields only page 1.
     */
    private class GetDataTaska extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // 模拟耗时的操作
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {//回到首页
            count = 1;
            // The adapter keeps the old list until a response hands it the new one, so the old
            // rows stay visible while loading.
            list = new ArrayList<>();
            sendChargeRecordRequest();
            // 刷新后收起箭头
            scroll.onRefreshComplete();
        }
    }

    /**
     * Runs after onCreate and each time the activity returns to the foreground. Each time, it
     * reloads page 1 in replace mode with the current filters.
     */
    @Override
    protected void onResume() {
        super.onResume();

        count = 1;
        flag = 0;
        list = new ArrayList<>();
        //查询
        sendChargeRecordRequest();
    }

    /**
     * 从网络获取社区列表
     */
    private void sendChargeRecordRequest() {
        // The dialog is closed on each of the three exits below: the disabled check, success and
        // failure.
        showLoadingDialog("正在查询,请稍后...");
        // ConcurrentSkipListMap keeps keys sorted and rejects null keys and values, so each value
        // put here must be non-null.
        Map<String, String> param = new ConcurrentSkipListMap<>();
        param.put("secret", getStringSharePreferences("settings", "md5"));
        param.put("keyword", key);
        param.put("city", city);
        param.put("page", count + "");
        param.put("community_type", community_type);
        param.put("cooperation_type", cooperation_type);
        param.put("postage_type", postage_type);
        param.put("activity_type", activity_type);
        // A value of "false" in place of the URL disables the query. The dialog is closed and
        // nothing is sent, even though the parameters were already built.
        if ("false".equals(Constants.getFindCommunityList())) {
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getFindCommunityList();
        NetUtils.getInstance().postDataAsynToNet(url, param, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();

                // OkHttp's string() reads the whole body at once, and the body cannot be read a
                // second time.
                String res = response.body().string();
                Log.i("code30", res + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    // A missing result_code makes getString throw JSONException. The catch below
                    // then ends the call with only a stack trace and no toast.
                    String result_code = jsonObject.getString("result_code");
                    if ("200".equals(result_code)) {

                        JSONArray datas = jsonObject.getJSONArray("data");
                        // An empty array leaves the list as it is. When appending, the earlier
                        // pages stay on screen, and count steps back to the empty page.
                        if (datas.length() > 0) {
                            // Rows are parsed here and passed to the UI thread in one batch, so
                            // list itself is only changed inside runOnUiThread.
                            final List<CommunityEntity> rows = new ArrayList<>();
                            for (int i = 0; i < datas.length(); i++) {
                                JSONObject data = (JSONObject) datas.get(i);
                                CommunityEntity ChargeEntity = new CommunityEntity();
                                // If any item lacks community_id or community_name, getString
                                // throws and the whole page is dropped, leaving list unchanged.
                                ChargeEntity.setId(data.getString("community_id"));
                                ChargeEntity.setName(data.getString("community_name"));
                                rows.add(ChargeEntity);
                            }

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Replace mode starts from a new list. Example: with 20 rows
                                    // shown, a page-1 reload returning 15 rows leaves 15, while a
                                    // pull-up in append mode returning 15 would leave 35.
                                    if (flag == 0) {
                                        list = new ArrayList<>();
                                    }
                                    list.addAll(rows);
                                    // setDatas is needed because list may be a new object that the
                                    // adapter has not been given yet.
                                    myAdapter.setDatas(list);
                                    myAdapter.notifyDataSetChanged();
                                    // The click listener is installed again on every non-empty
                                    // load. It reads the adapter's list at click time, so the position
                                    // always indexes the list the adapter was last given.
                                    ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            // Permission is read at tap time, so a change to this
                                            // Constants value applies from the next tap.
                                            if ("false".equals(Constants.getCommunityDetails())) {
                                                showToast("没有该功能的权限！");
                                            } else {
                                                Bundle bundle = new Bundle();
                                                bundle.putString("id", myAdapter.getItem(position).getId());
                                                bundle.putString("name", myAdapter.getItem(position).getName());
                                                openActivity(NewCommunityActivity.class, bundle);
                                            }
                                        }
                                    });
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                    // In replace mode an empty page 1 clears the rows shown.
                                    if (flag == 0) {
                                        list = new ArrayList<>();
                                    } else if (count > 1) {
                                        count--;
                                    }
                                    // The adapter is handed list again in case it was just
                                    // replaced with a new object.
                                    myAdapter.setDatas(list);
                                    myAdapter.notifyDataSetChanged();
                                }
                            });

                        }


                    } else if ("203".equals(result_code)) {
                        // Code 203 logs the user out on the UI thread and leaves the list as it
                        // is.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(CommunityManagementActivity.this);
                            }
                        });
                    } else {
                        // Any other code shows the server's msg field. If msg is missing,
                        // getString throws and no toast appears.
                        final String msg = jsonObject.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // Parsing failures only print a stack trace, because the loading dialog was
                    // already closed at the start of success.
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                // Network failure. The loading dialog is closed and, after a pull-up, the page
                // number steps back so the same page is requested next time. Example: a pull-up
                // fails moving from page 2 to 3, count returns to 2, and the next pull-up asks for
                // page 3 again.
                dismissLoadingDialog();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("请连接网络再进行操作！");
                        if (flag == 1 && count > 1) {
                            count--;
                        }
                    }
                });
            }
        });
    }

    /**
     * Created in initView and shared by the load callbacks and the row click listener.
     */
    private MyAdapter myAdapter;

    /**
     * Holds the row's looked-up view, stored as the row's tag so a recycled row skips
     * findViewById.
     */
    class ViewHolder {
        public TextView name;
    }

    /**
     * Renders each community's name in a community_item row. It keeps a reference to the list it
     * is given, so changes to that list appear after notifyDataSetChanged.
     */
    class MyAdapter extends BaseAdapter {
        private List<CommunityEntity> list;

        public void setDatas(List<CommunityEntity> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // initView calls setDatas before setAdapter, so list is not null here.
            return list.size();
        }

        @Override
        public CommunityEntity getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int i) {
            // The row id is the position itself rather than an id taken from the data.
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;

            // A new row is inflated only when there is no recycled view to reuse. Otherwise its
            // cached holder comes from the tag.
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.community_item, null);
                viewHolder = new ViewHolder();

                viewHolder.name = (TextView) convertView
                        .findViewById(R.id.name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.name.setText(list.get(position).getName());


            return convertView;
        }
    }

    /**
     * Shows the popup at the right side with zero offsets. It must run after initPopupWindow,
     * since popupWindow is null until the first call. The freshly inflated view serves only as the
     * location argument.
     */
    private void showPopWindow() {

        View customView = LayoutInflater.from(this)
                .inflate(R.layout.popwindow_select_layout_c, null);

        popupWindow.showAtLocation(customView, Gravity.RIGHT, 0, 0);

    }

    /**
     * 初始化popupwindow里的控件
     */
    private void initPopupWindow() {
        // Each call inflates a new content view and popup, so all listeners and selection
        // highlights are rebuilt from editStatus every time the panel opens.
        contentView = LayoutInflater.from(this).inflate(R.layout.popwindow_select_layout_c, null, false);

        popupWindow = new PopupWindow(contentView,
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        // A background, together with focusable and outside-touchable, lets a touch outside the
        // popup dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        popupWindow.setFocusable(true);

        popupWindow.setOutsideTouchable(true);

        popupWindow.setTouchable(true);

        //设置进入动画
        popupWindow.setAnimationStyle(R.style.MyPopWindowAnim);

        TextView close = (TextView) contentView.findViewById(R.id.close);
        TextView clear = (TextView) contentView.findViewById(R.id.clear);
        TextView update = (TextView) contentView.findViewById(R.id.update);
        search_community = (EditText) contentView.findViewById(R.id.search_community);
        TextView text1 = (TextView) contentView.findViewById(R.id.text1);
        final EditText search_text = (EditText) contentView.findViewById(R.id.search_text);
        final TextView eq_all = (TextView) contentView.findViewById(R.id.eq_all);
        final TextView eq_1 = (TextView) contentView.findViewById(R.id.eq_1);
        final TextView eq_2 = (TextView) contentView.findViewById(R.id.eq_2);
        final TextView eq_3 = (TextView) contentView.findViewById(R.id.eq_3);
        final TextView ms_all = (TextView) contentView.findViewById(R.id.ms_all);
        final TextView ms_1 = (TextView) contentView.findViewById(R.id.ms_1);
        final TextView ms_2 = (TextView) contentView.findViewById(R.id.ms_2);
        final TextView xf_all = (TextView) contentView.findViewById(R.id.xf_all);
        final TextView xf_1 = (TextView) contentView.findViewById(R.id.xf_1);
        final TextView xf_2 = (TextView) contentView.findViewById(R.id.xf_2);
        final TextView xf_3 = (TextView) contentView.findViewById(R.id.xf_3);
        final TextView hd_all = (TextView) contentView.findViewById(R.id.hd_all);
        final TextView hd_1 = (TextView) contentView.findViewById(R.id.hd_1);
        final TextView hd_2 = (TextView) contentView.findViewById(R.id.hd_2);

        // The second text field is relabelled here as the city field.
        text1.setText("城市");
        search_text.setHint("城市名称");

        // Restores the text fields. Because "0" stands for blank, a keyword or city of exactly "0"
        // comes back as an empty field.
        if ("0".equals(editStatus[1])) {
            search_community.setText("");
        } else {
            search_community.setText(editStatus[1]);
        }
        if ("0".equals(editStatus[2])) {
            search_text.setText("");
        } else {
            search_text.setText(editStatus[2]);
        }

        //社区类型
        if ("0".equals(editStatus[3])) {
            // Each group highlights the one option matching its code in editStatus. A code outside
            // the handled values leaves every option in that group unhighlighted.
            eq_all.setSelected(true);
            eq_1.setSelected(false);
            eq_2.setSelected(false);
            eq_3.setSelected(false);
        } else if ("1".equals(editStatus[3])) {
            eq_all.setSelected(false);
            eq_1.setSelected(true);
            eq_2.setSelected(false);
            eq_3.setSelected(false);
        } else if ("2".equals(editStatus[3])) {
            eq_all.setSelected(false);
            eq_1.setSelected(false);
            eq_2.setSelected(true);
            eq_3.setSelected(false);

        } else if ("3".equals(editStatus[3])) {
            eq_all.setSelected(false);
            eq_1.setSelected(false);
            eq_2.setSelected(false);
            eq_3.setSelected(true);
        }
        //合作
        if ("0".equals(editStatus[4])) {//全部
            ms_all.setSelected(true);
            ms_1.setSelected(false);
            ms_2.setSelected(false);
        } else if ("1".equals(editStatus[4])) {
            ms_all.setSelected(false);
            ms_1.setSelected(true);
            ms_2.setSelected(false);
        } else if ("2".equals(editStatus[4])) {
            ms_all.setSelected(false);
            ms_1.setSelected(false);
            ms_2.setSelected(true);
        }
        //邮费
        if ("0".equals(editStatus[5])) {
            xf_all.setSelected(true);
            xf_1.setSelected(false);
            xf_2.setSelected(false);
            xf_3.setSelected(false);
        } else if ("1".equals(editStatus[5])) {
            xf_all.setSelected(false);
            xf_1.setSelected(true);
            xf_2.setSelected(false);
            xf_3.setSelected(false);
        } else if ("2".equals(editStatus[5])) {
            xf_all.setSelected(false);
            xf_1.setSelected(false);
            xf_2.setSelected(true);
            xf_3.setSelected(false);
        } else if ("3".equals(editStatus[5])) {
            xf_all.setSelected(false);
            xf_1.setSelected(false);
            xf_2.setSelected(false);
            xf_3.setSelected(true);
        }
        //活动
        if ("0".equals(editStatus[6])) {
            hd_all.setSelected(true);
            hd_1.setSelected(false);
            hd_2.setSelected(false);
        } else if ("1".equals(editStatus[6])) {
            hd_all.setSelected(false);
            hd_1.setSelected(true);
            hd_2.setSelected(false);
        } else if ("2".equals(editStatus[6])) {
            hd_all.setSelected(false);
            hd_1.setSelected(false);
            hd_2.setSelected(true);
        }

        // typePopT is reloaded from editStatus[0], so an update made without changes writes the
        // same value back.
        typePopT = editStatus[0];


        // Each option tap changes only the highlight and editStatus, and the request fields pick
        // it up on update. Closing without update keeps the choice for the next opening but does
        // not apply it.
        eq_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eq_all.setSelected(true);
                eq_1.setSelected(false);
                eq_2.setSelected(false);
                eq_3.setSelected(false);
                editStatus[3] = "0";
            }
        });

        eq_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eq_all.setSelected(false);
                eq_1.setSelected(true);
                eq_2.setSelected(false);
                eq_3.setSelected(false);
                editStatus[3] = "1";

            }
        });
        eq_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eq_all.setSelected(false);
                eq_1.setSelected(false);
                eq_2.setSelected(true);
                eq_3.setSelected(false);
                editStatus[3] = "2";
            }
        });
        eq_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eq_all.setSelected(false);
                eq_1.setSelected(false);
                eq_2.setSelected(false);
                eq_3.setSelected(true);
                editStatus[3] = "3";
            }
        });

        ms_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ms_all.setSelected(true);
                ms_1.setSelected(false);
                ms_2.setSelected(false);
                editStatus[4] = "0";
            }
        });

        ms_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ms_all.setSelected(false);
                ms_1.setSelected(true);
                ms_2.setSelected(false);
                editStatus[4] = "1";

            }
        });

        ms_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ms_all.setSelected(false);
                ms_1.setSelected(false);
                ms_2.setSelected(true);
                editStatus[4] = "2";

            }
        });

        xf_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xf_all.setSelected(true);
                xf_1.setSelected(false);
                xf_2.setSelected(false);
                xf_3.setSelected(false);
                editStatus[5] = "0";

            }
        });

        xf_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xf_all.setSelected(false);
                xf_1.setSelected(true);
                xf_2.setSelected(false);
                xf_3.setSelected(false);
                editStatus[5] = "1";

            }
        });

        xf_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xf_all.setSelected(false);
                xf_1.setSelected(false);
                xf_2.setSelected(true);
                xf_3.setSelected(false);
                editStatus[5] = "2";

            }
        });

        xf_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xf_all.setSelected(false);
                xf_1.setSelected(false);
                xf_2.setSelected(false);
                xf_3.setSelected(true);
                editStatus[5] = "3";

            }
        });

        hd_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hd_all.setSelected(true);
                hd_1.setSelected(false);
                hd_2.setSelected(false);
                editStatus[6] = "0";

            }
        });

        hd_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hd_all.setSelected(false);
                hd_1.setSelected(true);
                hd_2.setSelected(false);
                editStatus[6] = "1";

            }
        });

        hd_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hd_all.setSelected(false);
                hd_1.setSelected(false);
                hd_2.setSelected(true);
                editStatus[6] = "2";

            }
        });


        /**
         * 关闭
         */
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text typed into the two fields is lost here, because only update copies it into
                // editStatus.
                popupWindow.dismiss();
            }
        });
        /**
         * 重置
         */
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the panel and all stored filter state to defaults, and sets the four
                // request codes to "0" at once. It leaves key and city alone and sends no request,
                // so the next load uses the cleared codes with the old keyword and city.
                search_community.setText("");
                search_text.setText("");
                editStatus[0] = "";
                editStatus[1] = "0";
                editStatus[2] = "0";
                editStatus[3] = "0";
                editStatus[4] = "0";
                editStatus[5] = "0";
                editStatus[6] = "0";

                eq_all.setSelected(true);
                eq_1.setSelected(false);
                eq_2.setSelected(false);
                eq_3.setSelected(false);
                ms_all.setSelected(true);
                ms_1.setSelected(false);
                ms_2.setSelected(false);
                xf_all.setSelected(true);
                xf_1.setSelected(false);
                xf_2.setSelected(false);
                xf_3.setSelected(false);
                hd_all.setSelected(true);
                hd_1.setSelected(false);
                hd_2.setSelected(false);



                community_type="0";
                cooperation_type="0";
                postage_type="0";
                activity_type="0";

                typePopT = "";
                typePop = "";
                idPop = "";
                namePop = "";
            }
        });
        /**
         * 更新
         */
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applies the panel: it copies the text and codes into the request fields, then
                // reloads page 1 in replace mode before closing. Example: typing a city and
                // tapping the second activity option sends that city, activity_type "1" and page
                // "1".
                count = 1;
                key = search_community.getText().toString().trim();
                city = search_text.getText().toString().trim();
                // Blank text is stored as "0" in editStatus but sent as an empty string.
                if ("".equals(key)) {
                    editStatus[1] = "0";
                } else {
                    editStatus[1] = key;
                }

                if ("".equals(city)) {
                    editStatus[2] = "0";
                } else {
                    editStatus[2] = city;
                }
                editStatus[0] = typePopT;

                // typePop starts as "2" and idPop as empty, so unless clear has run first,
                // agent_id is set to an empty string here.
                if ("2".equals(typePop)) {
                    agent_id = idPop;
                }
                community_type = editStatus[3];
                cooperation_type = editStatus[4];
                postage_type = editStatus[5];
                activity_type = editStatus[6];


                list = new ArrayList<>();
                flag = 0;
                //查询
                sendChargeRecordRequest();
                popupWindow.dismiss();

            }
        });
    }

    /**
     * Closes the screen with the left-slide exit animations. overridePendingTransition is called
     * right after finish so that these animations replace the default ones.
     */
    public void finishAc(View v) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }
}
