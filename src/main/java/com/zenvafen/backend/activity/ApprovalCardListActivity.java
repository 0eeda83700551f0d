/*
 * Shows one user's approval records as a paged list fetched from the server, with buttons and a
 * picker that change the page or page size and then reload. Every reload goes through
 * sendRechargeRecordRequest, which posts the page index count, the page size pagenum and the user
 * id, then hands the parsed entities to MyAdapter on the main thread. onResume triggers the first
 * load and each later one when the screen returns. Pulling down refetches the current page after a
 * 500 ms AsyncTask delay, while pulling up only waits and closes the refresh indicator. Each row's
 * info button opens WebActivity with the record's info_url.
 */
package com.zenvafen.backend.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.ApprovalListEntity;
import com.zenvafen.backend.ui.ScrollListView;
import com.zenvafen.backend.utils.NetUtils;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.io.IOException;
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

public class ApprovalCardListActivity extends BaseActivity {
private TextView mTitle;
private TextView first;
private TextView up;
private TextView down;
private TextView gotu;
private ScrollListView rechargeListView;
private MyAdapter myAdapter;
private List<ApprovalListEntity> list = new ArrayList<ApprovalListEntity>();
private PullToRefreshScrollView scroll;
private ScrollView scrollView1;
/**
 * One-based page index sent as "page"; the up button keeps it at 1 or more, and the first button
 * and the picker reset it to 1.
 */
private int count=1;
private ImageView ll_iv;
/**
 * Comes from the "id" intent extra and is sent as user_id; ConcurrentSkipListMap rejects null
 * values, so the extra must be present or params.put in sendRechargeRecordRequest throws
 * NullPointerException.
 */
private String id="";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approval_card_list);
        initView();
    }

    private void initView() {
        // Read before the add-button listener is built so that GiveCardActivity receives the same
        // id in its bundle.
        id=getIntent().getStringExtra("id");
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("审批列表");
        ll_iv = (ImageView) findViewById(R.id.ll_iv);
        ll_iv.setImageResource(R.mipmap.card_mine_add);
        ll_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Bundle bundle = new Bundle();
                bundle.putString("id", id);
                openActivity(GiveCardActivity.class, bundle);
            }
        });
        // pageN is already usable here because field initializers run before onCreate; the order
        // of these ten sizes fixes the picker indexes, e.g. index 6 is "20".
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


        scroll = (PullToRefreshScrollView) findViewById(R.id.scroll);
        // BOTH enables the header and the footer, which call onPullDownToRefresh and
        // onPullUpToRefresh respectively.
        scroll.setMode(PullToRefreshBase.Mode.BOTH);
        scroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME |
                                DateUtils.FORMAT_SHOW_DATE |
                                DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Do work to refresh the list here.
                new GetDataTaska().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pulling up loads no data; the task only waits and then ends the refresh
                // animation.
                new GetDataTask().execute();


            }
        });
        initIndicator();
        rechargeListView = (ScrollListView) findViewById(R.id.rechargeListView);
        myAdapter = new MyAdapter();
        // setDatas must run before setAdapter, because getCount dereferences the adapter's list
        // and would fail on null.
        myAdapter.setDatas(list);
        rechargeListView.setAdapter(myAdapter);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        first = (TextView) findViewById(R.id.first);
        up = (TextView) findViewById(R.id.up);
        down = (TextView) findViewById(R.id.down);
        gotu = (TextView) findViewById(R.id.gotu);
        first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                count=1;
                scrollView1 = scroll.getRefreshableView();
                scrollView1.smoothScrollTo(0, 0);
                // Replacing this field leaves the adapter's reference unchanged, so the old rows
                // stay visible until the response handler passes a new list to setDatas.
                list = new ArrayList<ApprovalListEntity>();
                sendRechargeRecordRequest();
            }
        });
        up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guard keeps count at 1 or more; on page 1 only a toast is shown and no request
                // is sent.
                if (count>1){
                    count--;
                    scrollView1 = scroll.getRefreshableView();
                    scrollView1.smoothScrollTo(0, 0);
                    list = new ArrayList<ApprovalListEntity>();
                    sendRechargeRecordRequest();
                }else {
                    showToast("没有上一页！");
                }
            }
        });
        down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no upper bound; if the page is past the end the server returns an empty
                // array, the adapter is emptied and count stays incremented.
                count++;
                scrollView1 = scroll.getRefreshableView();
                scrollView1.smoothScrollTo(0, 0);
                list = new ArrayList<ApprovalListEntity>();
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

    /**
     * Choices for the page-size picker, filled in initView.
     */
    private List<String> pageN = new ArrayList<>();
    /**
     * Page size sent as "limit"; it starts at "20", the same value the picker preselects.
     */
    private String pagenum="20";
    private void showPickerView1() {// 弹出条件选择器
        OptionsPickerView pvOptions1 = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = pageN.get(options1);
                gotu.setText(tx+"条");
                pagenum=pageN.get(options1);
                count=1;
                scrollView1 = scroll.getRefreshableView();
                scrollView1.smoothScrollTo(0, 0);
                list = new ArrayList<ApprovalListEntity>();
                sendRechargeRecordRequest();
            }
        }).setSelectOptions(6).setOutSideCancelable(false).build();
        pvOptions1.setPicker(pageN);
        pvOptions1.show();
    }
    /**
     * 上拉，下拉刷新文字描述
     */
    private void initIndicator() {
        // The (true, false) proxy is the pull-down header and the (false, true) proxy is the
        // pull-up footer, so each label set applies to one direction only.
        ILoadingLayout startLabels = scroll.getLoadingLayoutProxy(true, false);// 刷新前的文字描述
        startLabels.setPullLabel("刷新当前页...");
        startLabels.setRefreshingLabel("正在刷新...");
        startLabels.setReleaseLabel("放开执行刷新...");
        ILoadingLayout endLabels = scroll.getLoadingLayoutProxy(false, true);// 加载更多前的描述
        endLabels.setPullLabel("下拉加载下一页内容...");
        endLabels.setRefreshingLabel("正在加载...");
        endLabels.setReleaseLabel("放开执行加载...");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so this is the first load; returning from
        // GiveCardActivity or WebActivity reloads the current page.
        list = new ArrayList<ApprovalListEntity>();
        sendRechargeRecordRequest();
    }

    private void sendRechargeRecordRequest() {
        showLoadingDialog("正在查询,请稍后...");
        // Keys in this map iterate in sorted order: limit, page, secret, user_id.
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("page", count+"");
        params.put("limit", pagenum);
        params.put("user_id",id);
        // "false" from Constants.getCouponsList is treated as having no endpoint: the dialog is
        // closed and no request is made.
        if ("false".equals(Constants.getCouponsList())) {
            dismissLoadingDialog();
            return;
        }
        String url =Constants.getCouponsList();
        NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                // The body can be read only once, so it is kept in a local string for logging and
                // parsing.
                String body = response.body().string();
                // The response carries secrets, so only its size is logged
                Log.i("code30", body.length()+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    // getString throws JSONException when "code" or "msg" is missing; the catch
                    // below only prints the stack trace, so the displayed list stays as it was.
                    JSONObject jsonObject = new JSONObject(body);
                    final String code = jsonObject.getString("code");
                    final String msg = jsonObject.getString("msg");
                    if ("200".equals(code)) {
                        // This local list shadows the activity field, so the field is not updated;
                        // only the adapter receives the parsed entities.
                        final List<ApprovalListEntity> list = new ArrayList<>();
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // An empty data array still hands an empty list to the adapter, so the
                        // previous page's rows disappear along with the toast.
                        if (jsonArray.length() <= 0) {
                            // Adapter and toast updates are posted with runOnUiThread so they
                            // execute on the main thread whichever thread NetUtils calls back on.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                    myAdapter.setDatas(list);
                                    myAdapter.notifyDataSetChanged();
                                }
                            });
                        } else {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jo = (JSONObject) jsonArray.get(i);
                                ApprovalListEntity entity = new ApprovalListEntity();
                                // JSON keys go into setters with different names, and getView
                                // reads them back through those names, e.g. "amount" is stored
                                // with setBusiness_info and shown in the money view.
                                entity.setBusiness_id(jo.getString("money"));
                                entity.setContent(jo.getString("up_data"));
                                entity.setBusiness_info(jo.getString("amount"));
                                entity.setUsername(jo.getString("usedate"));
                                entity.setCreatetime(jo.getString("create_time"));
                                entity.setResult(jo.getString("result"));
                                entity.setType(jo.getString("type"));
                                entity.setUser_id(jo.getString("user_id"));
                                entity.setSecret(jo.getString("secret"));
                                entity.setSend_name(jo.getString("send_name"));
                                entity.setData_type(jo.getString("data_type"));
                                // When the record's secret equals the stored md5 setting, the same
                                // value is appended as "&secret=", which presumes info_url already
                                // has a query string.
                                if (jo.getString("secret").equals(getStringSharePreferences("settings","md5"))){
                                    entity.setInfo_url(jo.getString("info_url")+"&secret="+getStringSharePreferences("settings","md5"));
                                }else {
                                    entity.setInfo_url(jo.getString("info_url"));
                                }
                                list.add(entity);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The loop adds one entity per array element or throws before
                                    // reaching here, so this check always passes on this path.
                                    if (list.size() > 0) {
                                        myAdapter.setDatas(list);
                                        myAdapter.notifyDataSetChanged();
                                    }

                                }
                            });
                        }
                    } else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(ApprovalCardListActivity.this);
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
                // On network failure the dialog is closed and a toast is shown; the list on screen
                // is not changed.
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
     * Public with a View parameter, the form expected by an android:onClick attribute in the
     * layout.
     */
    public void finishAc(View view) {
        this.finish();
        // Called right after finish so this exit animation replaces the default transition.
        this.overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }

    /**
     * Caches the six row views so getView looks each one up only once per inflated row.
     */
    class ViewHolder {
        TextView info;
        TextView time;
        TextView discount;
        TextView money;
        TextView name;
        TextView stop;
    }

    /**
     * Backs the list view with the entity list given to setDatas; the list is held by reference
     * and not copied.
     */
    class MyAdapter extends BaseAdapter {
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
            return position;
        }

        @Override

        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                view = View.inflate(getApplicationContext(), R.layout.cards_item, null);
                holder = new ViewHolder();
                holder.money = (TextView) view.findViewById(R.id.money);
                holder.name = (TextView) view.findViewById(R.id.name);
                holder.discount = (TextView) view.findViewById(R.id.discount);
                holder.time = (TextView) view.findViewById(R.id.time);
                holder.stop = (TextView) view.findViewById(R.id.stop);
                holder.info = (TextView) view.findViewById(R.id.info);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.money.setText(list.get(i).getBusiness_info());
            // Joins the value stored from "money" with send_name to form the gift line.
            holder.name.setText(list.get(i).getBusiness_id() + "由" + list.get(i).getSend_name() + "赠送");
            holder.discount.setText("审批状态：" + list.get(i).getResult());
            // Rows whose type is "审批中" show the creation time, and all others show the value
            // stored from "usedate".
            if ("审批中".equals(list.get(i).getType())) {
                holder.time.setText("申请日期：" + list.get(i).getCreatetime());
            } else {
                holder.time.setText("有效日期：" + list.get(i).getUsername());
            }
            // The stop view is hidden on every row.
            holder.stop.setVisibility(View.GONE);
            // data_type "2" hides the info button; other values, null included, show it.
            if ("2".equals(list.get(i).getData_type())) {
                holder.info.setVisibility(View.GONE);
            } else {
                holder.info.setVisibility(View.VISIBLE);
            }
            holder.info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("url", "sp");
                    // WebActivity gets the marker "sp" under "url" and the record's link, with any
                    // secret already appended, under "info".
                    intent.putExtra("info", list.get(i).getInfo_url());
                    intent.setClass(ApprovalCardListActivity.this, WebActivity.class);
                    startActivity(intent);
                }
            });

            return view;
        }

    }

    /**
     * Used only by pull-up: waits 500 ms off the main thread, then ends the refresh in
     * onPostExecute on the main thread.
     */
    private class GetDataTask extends AsyncTask<Void, Void, Void> {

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
            // 刷新完毕时调用，对listview控件进行处理
            scroll.onRefreshComplete();
        }

    }

    /**
     * Used by pull-down: after the same 500 ms wait it refetches the current page on the main
     * thread.
     */
    private class GetDataTaska extends AsyncTask<Void, Void, Void> {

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
            // 刷新完毕时调用，对listview控件进行处理
            list = new ArrayList<ApprovalListEntity>();
            sendRechargeRecordRequest();
            // The indicator is closed as soon as the request has been started, before its response
            // arrives.
            scroll.onRefreshComplete();
        }

    }
}
