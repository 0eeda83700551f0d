/*
 * Shows one community's details and a paged list of its devices, loaded from a server endpoint.
 * The community id and name arrive as Intent extras. Each onResume resets paging and calls
 * sendChargeRecordRequest, which posts the id, page number and a stored secret. On a 200 result it
 * fills the header views and appends that page's rows to list, which MyAdapter renders. Pulling
 * down runs GetDataTaska to clear the list and reload page one, pulling up runs GetDataTask to
 * fetch the next page, and each row's buttons open a fee-scheme screen or a device-detail screen
 * by id.
 */
package com.zenvafen.backend.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.CommunityInforEntity;
import com.zenvafen.backend.entity.RemarkEntity;
import com.zenvafen.backend.ui.ScrollListView;
import com.zenvafen.backend.utils.CircleTransform;
import com.zenvafen.backend.utils.NetUtils;
import com.zenvafen.backend.utils.SpannableStringUtil;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.squareup.picasso.Picasso;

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

public class CommunityByWyActivity extends BaseActivity {

    private ScrollListView ListView;
    private TextView mTitle, text1, wy, yw, wy_phone, yw_phone, address;
    private ImageView photo;
    private String name, id, num;
    /**
     * Rebuilt from every non-empty successful response, so the header always shows the community
     * info of the most recent page loaded.
     */
    private CommunityInforEntity communityInforEntity;
    /**
     * Rows shown by MyAdapter, appended to by each loaded page. Resets assign a new list instead
     * of clearing it, which works because the adapter reads this field on every call.
     */
    private List<RemarkEntity> list;
    /**
     * Page number sent as the "page" parameter: 1 after onResume or a pull-down, and raised by one
     * on each pull-up.
     */
    private int count = 1;
    private MyAdapter myAdapter;
    private PullToRefreshScrollView scrollT;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_by_wy);
        initView();
    }

    /**
     * The extras are read before any views are bound because name is written into both the title
     * and text1; id is sent later as community_id.
     */
    private void initView() {
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        name = intent.getStringExtra("name");

        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText(name);
        text1 = (TextView) findViewById(R.id.text1);
        text1.setText(name);
        wy = (TextView) findViewById(R.id.wy);
        yw = (TextView) findViewById(R.id.yw);
        wy_phone = (TextView) findViewById(R.id.wy_phone);
        yw_phone = (TextView) findViewById(R.id.yw_phone);
        address = (TextView) findViewById(R.id.address);
        scrollT = (PullToRefreshScrollView) findViewById(R.id.scrollT);
        photo = (ImageView) findViewById(R.id.photo);
        // BOTH enables the pull-down and pull-up gestures, which arrive at the two listener
        // methods below.
        scrollT.setMode(PullToRefreshBase.Mode.BOTH);
        scrollT.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                // Current time as an abbreviated date and time, shown as the header's last-updated
                // text.
                String label = DateUtils.formatDateTime(getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // Reload from the first page
                new GetDataTaska().execute();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                // Load the next page
                new GetDataTask().execute();
            }
        });
        // Must run after scrollT is found, since it configures that view's loading layouts.
        initIndicator();
        ListView = (ScrollListView) findViewById(R.id.ListView);
    }

    private void initIndicator() {
        // The flag pair (true, false) selects only the pull-down header layout, and (false, true)
        // selects only the pull-up footer.
        ILoadingLayout startLabels = scrollT.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("刷新回到首页...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新...");// 刷新时
        startLabels.setReleaseLabel("放开执行刷新...");// 下来达到一定距离时，显示的提示

        ILoadingLayout endLabels = scrollT.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("下拉加载下一页内容...");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在加载...");// 刷新时
        endLabels.setReleaseLabel("放开执行加载...");// 上拉达到一定距离时，显示的提示
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including returns from the screens opened by row buttons, so the
        // list is rebuilt from page 1 instead of gaining duplicate rows. A new adapter is bound to
        // the fresh list.
        list = new ArrayList<>();
        myAdapter = new MyAdapter();
        ListView.setAdapter(myAdapter);
        count = 1;
        sendChargeRecordRequest();
    }

    /**
     * Fetches page count for community id. The result is handled in the callback, which marshals
     * all view and list updates through runOnUiThread.
     */
    private void sendChargeRecordRequest() {
        showLoadingDialog("正在查询,请稍后...");
        // ConcurrentSkipListMap keeps keys sorted, so the parameters iterate as community_id,
        // page, secret.
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("page", count + "");
        params.put("community_id", id);
        // An endpoint value of "false" turns the feature off: a toast is shown and the dialog
        // closed before any request, and the built params go unused.
        if ("false".equals(Constants.getCommunityDetails())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getCommunityDetails();
        NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                // The response body is consumed here and can only be read once, so result is the
                // only copy used below.
                String result = response.body().string();
                Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject object = new JSONObject(result);
                    // getString throws JSONException when a key is absent, so a missing field at
                    // any depth ends in the catch block below.
                    String state = object.getString("result_code");

                    if ("200".equals(state)) {
                        JSONObject data = new JSONObject(object.getString("data"));
                        // An empty data object means nothing matched; the else branch toasts
                        // instead of touching the header.
                        if (data.length() > 0) {
                            JSONObject property_info = new JSONObject(data.getString("property_info"));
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

                            // Rows are parsed into a local list and added to list only inside
                            // runOnUiThread, so the adapter's data changes only on the main
                            // thread.
                            JSONObject equipment_info = new JSONObject(data.getString("equipment_info"));
                            JSONArray array = equipment_info.getJSONArray("list");
                            final List<RemarkEntity> rows = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject sss = (JSONObject) array.get(i);
                                RemarkEntity entity = new RemarkEntity();
                                entity.setRemark_id(sss.getString("remark_id"));
                                entity.setNumber(sss.getString("number"));
                                entity.setEquipment_alias(sss.getString("community"));
                                entity.setFee_mode_id(sss.getString("fee_mode_id"));
                                entity.setInstall_detail_img(sss.getString("install_detail_img"));
                                rows.add(entity);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Appends rather than replaces: after pages 1 and 2, list
                                    // holds page 1's rows followed by page 2's. Emptying happens
                                    // only in onResume and GetDataTaska.
                                    list.addAll(rows);
                                    address.setText(communityInforEntity.getProvince() + communityInforEntity.getCity() +
                                            communityInforEntity.getArea() + communityInforEntity.getAddress());
                                    wy.setText("物业经理:" + communityInforEntity.getProperty_name());
                                    yw.setText("运维人员:" + communityInforEntity.getOperator_name());
                                    SpannableStringUtil.setTelUrl(CommunityByWyActivity.this, wy_phone, communityInforEntity.getProperty_phone());
                                    SpannableStringUtil.setTelUrl(CommunityByWyActivity.this, yw_phone, communityInforEntity.getOperator_phone());
                                    // An image URL that is empty or the literal text "null", which
                                    // org.json returns for a JSON null, falls back to the app
                                    // logo. Otherwise Picasso loads it cropped to a circle.
                                    if (!"".equals(communityInforEntity.getDoor_img_url()) && !"null".equals(communityInforEntity.getDoor_img_url())) {
                                        Picasso.with(CommunityByWyActivity.this).load(communityInforEntity.getDoor_img_url()).transform(new CircleTransform()).into(photo);
                                    } else {
                                        photo.setImageResource(R.mipmap.logo_app);
                                    }
                                    // The adapter is notified only when list has rows. For
                                    // example, if page 4 returns no rows after three full pages,
                                    // list stays unchanged and no refresh is sent.
                                    if (list != null && list.size() > 0) {
                                        num = list.get(0).getNumber();
                                        myAdapter.notifyDataSetChanged();
                                        ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                num = list.get(position).getNumber();
                                            }
                                        });
                                    }
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                    myAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    } else if ("203".equals(state)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(CommunityByWyActivity.this);
                            }
                        });
                    } else {
                        // Any other code shows the server's msg. If msg itself is missing, the
                        // JSONException reaches the catch below.
                        final String msg = object.getString("msg");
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
                // Network failure: the dialog is closed and a connection toast is posted.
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
     * Closes the screen. overridePendingTransition is called right after finish so the exit
     * animation applies to this transition.
     */
    public void finishAc(View view) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }

    /**
     * Caches a row's child views so getView looks them up once per inflated row, not on every
     * bind.
     */
    class ViewHolder {
        public ImageView iv;
        public TextView text1, text2, set, toInfo;
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reads the list field on every call, so assigning a new list and then calling
            // notifyDataSetChanged shows the new contents.
            return list.size();
        }

        @Override
        public RemarkEntity getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled convertView carries its holder in the tag. Only new rows are inflated and
            // tagged.
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.setting_scheme_item, null);
                holder = new ViewHolder();
                holder.iv = (ImageView) convertView.findViewById(R.id.iv);
                holder.text1 = (TextView) convertView.findViewById(R.id.text1);
                holder.text2 = (TextView) convertView.findViewById(R.id.text2);
                holder.set = (TextView) convertView.findViewById(R.id.set);
                holder.toInfo = (TextView) convertView.findViewById(R.id.toInfo);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Same empty-or-"null" fallback as the header photo, but loaded without the circle
            // transform.
            if (!"".equals(list.get(position).getInstall_detail_img()) && !"null".equals(list.get(position).getInstall_detail_img())) {
                Picasso.with(CommunityByWyActivity.this).load(list.get(position).getInstall_detail_img()).into(holder.iv);
            } else {
                holder.iv.setImageResource(R.mipmap.logo_app);
            }
            holder.text1.setText(list.get(position).getEquipment_alias());
            holder.text2.setText("ID:" + list.get(position).getNumber());
            holder.set.setText("查看资费");
            holder.set.setVisibility(View.VISIBLE);
            // Listeners are reassigned on each bind because a recycled view would otherwise keep
            // the listener of the position it showed before. Each listener reads list at click
            // time using the captured final position.
            holder.set.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty fee_mode_id means the device has no billing scheme, so a toast is
                    // shown instead of opening the scheme screen.
                    if (!"".equals(list.get(position).getFee_mode_id())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", list.get(position).getFee_mode_id());
                        openActivity(BillingSchemeInfoByWyActivity.class, bundle);
                    } else {
                        showToast("当前设备没有分配计费方案！");
                    }
                }
            });
            holder.toInfo.setVisibility(View.VISIBLE);
            holder.toInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The detail screen is keyed by remark_id, not by the device number shown in
                    // text2.
                    bundle.putString("id", list.get(position).getRemark_id());
                    openActivity(EquipmentInforActivity.class, bundle);
                }
            });
            return convertView;
        }
    }

    /**
     * Pull-down handler: sleeps briefly in the background, then resets and reloads in
     * onPostExecute, which runs on the UI thread.
     */
    private class GetDataTaska extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // Short delay before reloading
            try {
                // An interruption is ignored, and the reload still happens in onPostExecute.
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The count and list are reset and the adapter notified before the request, so old
            // rows vanish and page 1 is fetched. onRefreshComplete runs right after the request is
            // sent, so the pull indicator closes while the loading dialog covers the wait.
            count = 1;
            list = new ArrayList<>();
            myAdapter.notifyDataSetChanged();
            sendChargeRecordRequest();
            scrollT.onRefreshComplete();
        }
    }

    /**
     * Pull-up handler: after the same short background sleep, asks for the next page on the UI
     * thread.
     */
    private class GetDataTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // Short delay before loading more
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Incremented before the request. For example, after page 1 is shown, a pull-up sets
            // count to 2 and page 2's rows are appended. The increment happens whatever the
            // previous page returned.
            count++;
            sendChargeRecordRequest();
            scrollT.onRefreshComplete();
        }
    }
}
