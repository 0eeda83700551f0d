/*
 * Shows a paged list of users fetched by POST from a URL taken from Constants, with pull-down to
 * reload page 1, pull-up to append the next page, and a filter dialog for name and community. The
 * page number (count), the replace-or-append switch (flag), the filters (key, community_name) and
 * remark_community_id are shared fields that sendChargeRecordRequest reads each time it builds a
 * request. A response is parsed into two parallel lists: user rows (list) and each row's cal_type
 * strings (listCard). They are swapped in together on the UI thread and read by MyAdapter. Tapping
 * a row's manage button stores that user's id and opens a full-screen popup whose options open
 * other activities, each gated by a permission value from Constants.
 */
package com.zenvafen.backend.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.PersonnelListEntity;
import com.zenvafen.backend.ui.ScrollListView;
import com.zenvafen.backend.utils.CircleTransform;
import com.zenvafen.backend.utils.NetUtils;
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

public class PersonnelRecordActivity extends BaseActivity {

    private TextView mTitle;
    private LinearLayout mLlEdit;
    private PullToRefreshScrollView scroll;
    /**
     * Sent as "page". Pull-down, onResume and the dialog's update button reset it to 1. Pull-up
     * increments it before its request.
     */
    private int count = 1;// 页码
    /**
     * Read in the success callback to choose between starting from empty lists (0) and copies of
     * the current lists (1).
     */
    private int flag = 0;// 0：刷新；1：加载更多
    private PopupWindow popupWindow;// 弹窗
    private PopupWindow popupWindowC;// 点击显示侧滑
    private View contentView;
    private View contentViewC;
    /**
     * Rows shown by MyAdapter. Index i pairs with index i of listCard. It is only ever replaced as
     * a whole, never edited in place, so the adapter never sees a list while it is being filled.
     */
    private List<PersonnelListEntity> list = new ArrayList<>();
    private MyAdapter myAdapter;
    private ScrollListView ListView;
    /**
     * User id of the row whose manage button was tapped last. The popup's actions read it when
     * they are clicked.
     */
    private String id;
    /**
     * One array per row holding that user's cal_type strings, or the single-element placeholder
     * {"0"} when the user has none. getView always reads element 0, so no array may be empty.
     */
    private List<String[]> listCard = new ArrayList<>();
    /**
     * Sent as "id". It is reset to "" on every page-1 load. After each non-empty page it holds the
     * id of that page's first row.
     */
    private String remark_community_id = "";
    /**
     * Name filter sent as "name". It is "" when cleared. It survives pull-down and onResume; only
     * the dialog changes it.
     */
    private String key = "";
    /**
     * Sent as "community_name". The dialog stores "0" when its community box is blank and shows
     * "0" as an empty box.
     */
    private String community_name = "0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personnel_record);
        // initView must run here: onResume follows onCreate and starts a request whose callback
        // uses myAdapter.
        initView();
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("用户列表");
        mLlEdit = (LinearLayout) findViewById(R.id.ll_edit);
        mLlEdit.setVisibility(View.VISIBLE);
        // Hands this activity to the dialog so the dialog can write the filter and paging fields
        // directly and start a new request.
        mLlEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getSupportFragmentManager();
                CustomDialogFragment tag = new CustomDialogFragment(PersonnelRecordActivity.this);
                tag.show(fm, "CustomDialogFragment");
            }
        });
        scroll = (PullToRefreshScrollView) findViewById(R.id.scroll);
        // BOTH enables the pull-down header and the pull-up footer. OnRefreshListener2 routes each
        // gesture to its own method.
        scroll.setMode(PullToRefreshBase.Mode.BOTH);
        scroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Shows in the header the time of this refresh, with date and time abbreviated.
                String label = DateUtils.formatDateTime(
                        getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // Do work to refresh the list here.
                new GetDataTaska().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // 上拉加载
                new GetDataTask().execute();

            }

        });
        // Needs scroll assigned above, since it sets labels on scroll's loading layouts.
        initIndicator();

        ListView = (ScrollListView) findViewById(R.id.ListView);

        // The adapter reads the list and listCard fields at each call, so later code only has to
        // reassign them and call notifyDataSetChanged.
        myAdapter = new MyAdapter();
        ListView.setAdapter(myAdapter);
    }

    /**
     * Pull-down task: it waits 500 ms off the UI thread, then onPostExecute, on the UI thread,
     * restarts from page 1 in replace mode.
     */
    private class GetDataTaska extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // An interruption only shortens the wait; the reload still happens.
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            count = 1;
            flag = 0;
            remark_community_id = "";
            // The lists are replaced here and flag is reset, so the response replaces these empty
            // lists.
            list = new ArrayList<>();
            listCard = new ArrayList<>();
            myAdapter.notifyDataSetChanged();
            // The request is asynchronous, so onRefreshComplete closes the pull header right away,
            // while the loading dialog stays until the response or failure.
            sendChargeRecordRequest();
            scroll.onRefreshComplete();
        }
    }

    /**
     * Pull-up task: the same 500 ms wait, then it requests the next page in append mode without
     * clearing the current rows.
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
            // Example: after page 1 has loaded, this sends page=2 with flag 1, and the new rows go
            // after the existing ones.
            count++;
            flag = 1;
            sendChargeRecordRequest();
            scroll.onRefreshComplete();
        }
    }

    private void initIndicator() {
        // (true, false) selects the pull-down header's labels; the (false, true) call below
        // selects the pull-up footer's labels.
        ILoadingLayout startLabels = scroll
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("刷新回到首页...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新...");// 刷新时
        startLabels.setReleaseLabel("放开执行刷新...");// 下来达到一定距离时，显示的提示

        ILoadingLayout endLabels = scroll.getLoadingLayoutProxy(
                false, true);
        endLabels.setPullLabel("下拉加载下一页内容...");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在加载...");// 加载时
        endLabels.setReleaseLabel("放开执行加载...");// 上拉达到一定距离时，显示的提示

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate on first start and again on each return from an opened activity, so
        // the list reloads page 1 each time. Filters are kept. The old rows stay visible until the
        // response replaces them (flag 0).
        remark_community_id = "";
        count =1;
        flag = 0;
        sendChargeRecordRequest();
    }

    private void sendChargeRecordRequest() {
        // Every exit path dismisses this dialog: the permission return below, the start of
        // success, and failed.
        showLoadingDialog("正在查询,请稍后...");
        // ConcurrentSkipListMap keeps its keys in ascending order and throws NullPointerException
        // on a null value, so every value put here must be non-null.
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("page", count + "");
        map.put("id", remark_community_id);
        map.put("name", key);
        map.put("community_name", community_name);
        // The same getter yields either "false", meaning no permission, or the URL used below.
        if ("false".equals(Constants.getUserListU())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getUserListU();
        // View and list changes inside these callbacks are posted with runOnUiThread.
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();

                String string = response.body().string();

                Log.i("code30", string + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonobj = new JSONObject(string);
                    // getString throws JSONException when a key is absent. msg is read before the
                    // code is checked, so a response without msg falls to the catch even when its
                    // code is 200.
                    String code = jsonobj.getString("result_code");
                    final String msg = jsonobj.getString("msg");
                    if ("200".equals(code)) {
                        // Replace mode. On an empty page this leaves the list empty and the notify
                        // below clears the screen. The rows are built aside and handed to the
                        // adapter on the UI thread, where it reads them.
                        final List<PersonnelListEntity> rows = 0 == flag ? new ArrayList<PersonnelListEntity>() : new ArrayList<>(list);
                        final List<String[]> cards = 0 == flag ? new ArrayList<String[]>() : new ArrayList<>(listCard);
                        JSONArray array = jsonobj.getJSONArray("data");
                        // In append mode the copies equal the current data, so an empty page
                        // leaves the shown rows as they were and only shows the toast.
                        if (array.length() <= 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                    list = rows;
                                    listCard = cards;
                                    myAdapter.notifyDataSetChanged();
                                }
                            });

                        } else {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject arr = (JSONObject) array.get(i);
                                PersonnelListEntity pe = new PersonnelListEntity();
                                pe.setId(arr.getString("id"));
                                // Only the first row of this page sets the field. Example: a page
                                // whose rows have ids 17, 16 and 15 leaves remark_community_id as
                                // "17" for the next request.
                                if (i == 0) {
                                    remark_community_id =  arr.getString("id");
                                }
                                pe.setPhone(arr.getString("phone"));
                                pe.setNickName(arr.getString("nickName"));
                                pe.setAvatarUrl(arr.getString("avatarUrl"));
                                pe.setMoney(arr.getString("money"));
                                pe.setCurrency(arr.getString("currency"));
                                pe.setUsercards(arr.getString("usercards"));
                                pe.setSymbol(arr.getString("symbol"));
                                pe.setCommunity_name(arr.getString("community_name"));
                                // getJSONArray throws if "usercal" is missing. That aborts the
                                // whole page.
                                JSONArray user = arr.getJSONArray("usercal");
                                // The {"0"} placeholder gives getView an element 0 to read, and
                                // "0" there hides both card icons.
                                if (user.length() <= 0) {
                                    String[] ct = {"0"};
                                    cards.add(ct);
                                } else {
                                    // One slot per usercal entry, kept in response order.
                                    String[] ct = new String[user.length()];
                                    for (int j = 0; j < user.length(); j++) {
                                        JSONObject usercal = (JSONObject) user.get(j);
                                        ct[j] = usercal.getString("cal_type");
                                    }
                                    cards.add(ct);
                                }
                                // Kept directly after cards.add, with nothing that can throw in
                                // between, so the two lists stay the same length.
                                rows.add(pe);
                            }
                            // Both lists are assigned in the same UI-thread task before the
                            // notify, so the adapter never sees them with different lengths.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    list = rows;
                                    listCard = cards;
                                    myAdapter.notifyDataSetChanged();
                                }
                            });

                        }


                    } else if ("203".equals(code)) {
                        // Code 203 logs the user out on the UI thread. The list is left as it is.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(PersonnelRecordActivity.this);
                            }
                        });

                    } else {
                        // Any other code shows the server's msg text.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                            }
                        });

                    }
                } catch (JSONException exception) {
                    // Parse failures are only logged; list and listCard keep their old contents.
                    // remark_community_id may already have been changed by rows parsed before the
                    // failing one.
                    exception.printStackTrace();
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                // Shows a toast asking for a network connection. Lists and paging fields are left
                // as they are.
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
     * Reads the outer list and listCard at every call; getView indexes both with the same
     * position.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public PersonnelListEntity getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A recycled view reuses its holder. Every visibility and text below is set on each
            // bind, so nothing from a previous row carries over.
            if (convertView == null) {
                convertView = View
                        .inflate(getApplicationContext(), R.layout.personnel_item, null);
                viewHolder = new ViewHolder();
                viewHolder.adapter_head = (ImageView) convertView.findViewById(R.id.adapter_head);
                viewHolder.vip = (ImageView) convertView.findViewById(R.id.vip);
                viewHolder.monthC = (ImageView) convertView.findViewById(R.id.monthC);
                viewHolder.card = (ImageView) convertView.findViewById(R.id.card);
                viewHolder.adapter_name = (TextView) convertView
                        .findViewById(R.id.adapter_name);
                viewHolder.adapter_phone = (TextView) convertView
                        .findViewById(R.id.adapter_phone);
                viewHolder.money = (TextView) convertView
                        .findViewById(R.id.money);
                viewHolder.z_money = (TextView) convertView
                        .findViewById(R.id.z_money);
                viewHolder.adapter_management = (TextView) convertView.findViewById(R.id.adapter_management);
                viewHolder.symbol = (TextView) convertView.findViewById(R.id.symbol);
                viewHolder.Cname = (TextView) convertView.findViewById(R.id.Cname);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The avatar is skipped when it is empty or the literal text "null". Otherwise Picasso
            // loads it cropped by CircleTransform; else the default head image is shown.
            if (!"".equals(list.get(position).getAvatarUrl()) && !"null".equals(list.get(position).getAvatarUrl())) {
                Picasso.with(PersonnelRecordActivity.this).load(list.get(position).getAvatarUrl()).transform(new CircleTransform()).into(viewHolder.adapter_head);
            } else {
                viewHolder.adapter_head.setImageResource(R.mipmap.head);
            }

            viewHolder.adapter_name.setText(list.get(position).getNickName());
            viewHolder.adapter_phone.setText(list.get(position).getPhone());
            viewHolder.money.setText("天天币:" + list.get(position).getMoney());
            viewHolder.z_money.setText("赠币:" + list.get(position).getCurrency());
            viewHolder.symbol.setVisibility(View.VISIBLE);
            viewHolder.Cname.setVisibility(View.VISIBLE);
            viewHolder.symbol.setText("归属战区：" + list.get(position).getSymbol());
            viewHolder.Cname.setText("充电社区：" + list.get(position).getCommunity_name());

            // A new listener is set on each bind. It captures position and reads list when tapped,
            // not when bound.
            viewHolder.adapter_management.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is stored before the popup is built, because the popup's actions read
                    // this field when clicked.
                    id = list.get(position).getId();
                    initPopupWindowClick();
                    showPopWindowClick();
                }
            });

            // "0" at element 0 is the placeholder for a user without cards, set in the success
            // callback.
            if ("0".equals(listCard.get(position)[0])) {
                viewHolder.vip.setVisibility(View.GONE);
                viewHolder.monthC.setVisibility(View.GONE);
            } else {
                // A cal_type of "1" shows the vip icon; any other value, including unknown ones,
                // shows the month-card icon. Both start hidden, then the loop sets VISIBLE.
                viewHolder.vip.setVisibility(View.GONE);
                viewHolder.monthC.setVisibility(View.GONE);
                for (int i = 0; i < listCard.get(position).length; i++) {
                    if ("1".equals(listCard.get(position)[i])) {
                        viewHolder.vip.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.monthC.setVisibility(View.VISIBLE);
                    }
                }

            }

            // Shows one toast per cal_type from 2 to 7 in the row's array, so a user with several
            // types gets several toasts. "1" and unlisted values show nothing.
            viewHolder.monthC.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < listCard.get(position).length; i++) {
                        if ("2".equals(listCard.get(position)[i])) {
                            showToast("普通月卡");
                        } else if ("3".equals(listCard.get(position)[i])) {
                            showToast("季卡");
                        } else if ("4".equals(listCard.get(position)[i])) {
                            showToast("年卡");
                        } else if ("5".equals(listCard.get(position)[i])) {
                            showToast("限时月卡");
                        } else if ("6".equals(listCard.get(position)[i])) {
                            showToast("限次月卡");
                        } else if ("7".equals(listCard.get(position)[i])) {
                            showToast("功率月卡");
                        }
                    }

                }
            });


            // Only the exact text "0" hides the card icon; any other usercards value shows it.
            if ("0".equals(list.get(position).getUsercards())) {
                viewHolder.card.setVisibility(View.GONE);
            } else {
                viewHolder.card.setVisibility(View.VISIBLE);
            }


            return convertView;
        }

    }

    /**
     * Stored in each row view's tag so a recycled view skips the findViewById calls.
     */
    class ViewHolder {
        ImageView adapter_head;// 头像
        ImageView vip;  //vip
        ImageView monthC;  //月卡
        ImageView card;  //卡券
        TextView adapter_name;// 姓名
        TextView adapter_phone;// 手机号
        TextView money;// 金额
        TextView z_money;// 赠送金额
        TextView symbol, Cname;    //战区，社区名称
        TextView adapter_management;// 管理
    }


    /**
     * Needs popupWindowC built by initPopupWindowClick first, as the manage button's listener
     * does. The freshly inflated view serves only as the parent argument.
     */
    private void showPopWindowClick() {
        View rootview = LayoutInflater.from(this).inflate(
                R.layout.popwindow_click_layout, null);

        popupWindowC.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);// 设置layout在PopupWindow中显示的位置
    }

    private void initPopupWindowClick() {
        // A new content view and popup are built on every manage tap and replace the previous ones
        // in these fields.
        contentViewC = LayoutInflater.from(this).inflate(R.layout.popwindow_click_layout, null, false);
        popupWindowC = new PopupWindow(contentViewC,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置一个透明的背景，不然无法实现点击弹框外，弹框消失
        popupWindowC.setBackgroundDrawable(new BitmapDrawable());
        // 设置点击弹框外部，弹框消失
        popupWindowC.setFocusable(true);
        popupWindowC.setOutsideTouchable(true);
        popupWindowC.setTouchable(true);
        // 设置弹框出现和消失的动画
        popupWindowC.setAnimationStyle(R.style.MyPopWindowAnim);// 动画


        TextView Recharge = (TextView) contentViewC.findViewById(R.id.infor_Recharge);
        TextView Charge = (TextView) contentViewC.findViewById(R.id.infor_Charge);
        TextView Refund = (TextView) contentViewC.findViewById(R.id.infor_Refund);
        TextView mine = (TextView) contentViewC.findViewById(R.id.infor_mine);
        TextView card = (TextView) contentViewC.findViewById(R.id.infor_card);
        TextView closeC = (TextView) contentViewC.findViewById(R.id.close);
        TextView money_info = (TextView) contentViewC.findViewById(R.id.money_info);
        TextView set = (TextView) contentViewC.findViewById(R.id.infor_set);

        // The set option is hidden when getYhpz is false. Its click listener checks the permission
        // again.
        if (!Constants.getYhpz()) {
            set.setVisibility(View.GONE);
        }
        //设置
        set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each option dismisses the popup first, then checks its permission, so a denied
                // option still closes the popup and shows a toast.
                popupWindowC.dismiss();
                if (!Constants.getYhpz()) {
                    showToast("没有该页面权限");
                } else {
                    Bundle bundle = new Bundle();
                    // Set, recharge, charge and refund pass the user under "user_id"; gift money,
                    // mine and card pass it under "id".
                    bundle.putString("user_id", id);
                    openActivity(PersonnelSetActivity.class, bundle);
                }
            }
        });
// 天天币赠送记录
        money_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowC.dismiss();

                Bundle bundle = new Bundle();
                bundle.putString("id", id);
                openActivity(GiftMoneyActivity.class, bundle);
            }
        });

// 充币返还记录
        Recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowC.dismiss();

                // getCzP, getCdP, getTkP and getYhpz are tested as booleans. getVip and getCoupon
                // are compared with the text "false".
                if (!Constants.getCzP()) {
                    showToast("没有该页面权限");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("user_id", id);
                    openActivity(RechargeRecordActivity.class, bundle);
                }
            }
        });

// 充电记录
        Charge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowC.dismiss();

                if (!Constants.getCdP()) {
                    showToast("没有该页面权限");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("user_id", id);
                    openActivity(ChargeRecordActivity.class, bundle);
                }
            }
        });
// 退款记录
        Refund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowC.dismiss();
                if (!Constants.getTkP()) {
                    showToast("没有该页面权限");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("user_id", id);
                    openActivity(RefundRecordActivity.class, bundle);
                }
            }
        });
//托管管理
        mine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowC.dismiss();
                // Any value other than the exact text "false" counts as allowed here, including
                // null.
                if ("false".equals(Constants.getVip())) {
                    showToast("没有该页面权限");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", id);
                    openActivity(MineManagementActivity.class, bundle);
                }
            }
        });
// 月卡管理
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowC.dismiss();
                if ("false".equals(Constants.getCoupon())) {
                    showToast("没有该页面权限");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", id);
                    openActivity(CardManagementActivity.class, bundle);
                }
            }
        });
//关闭
        closeC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowC.dismiss();
            }
        });

    }

    /**
     * overridePendingTransition is called right after finish so the given slide animations replace
     * the default exit transition.
     */
    public void finishAc(View view) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }

    /**
     * Filter dialog that writes directly into the activity's key, community_name and paging
     * fields. The activity is passed in through the constructor and taken again in onCreate after
     * a restore.
     */
    @SuppressLint("ValidFragment")
    public static class CustomDialogFragment extends DialogFragment {

        /**
         * Stores the host for use before onCreate. onCreate overwrites it with getActivity().
         */
        public CustomDialogFragment(PersonnelRecordActivity activity) {
            this.activity = activity;
        }

        /**
         * No-argument constructor that the fragment manager can use to recreate the dialog.
         * activity is then set only in onCreate.
         */
        public CustomDialogFragment() {
        }

        PersonnelRecordActivity activity;
        RelativeLayout rl3, rl2, rl4, Rl1_3, Rl2_3, Rl1_2, Rl2_2;
        TextView close, clear, update;
        EditText community, search_text;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Replaces the stored reference with the current host, so the filter writes reach the
            // activity that actually shows the dialog.
            activity = (PersonnelRecordActivity) getActivity();
            setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_DialogWhenLarge_NoActionBar);
        }

        @Override
        public View onCreateView(LayoutInflater inflater,
                                 ViewGroup container, Bundle savedInstanceState) {

            // Inflated with no parent; onStart sizes the dialog window itself.
            View view = inflater.inflate(R.layout.popwindow_select_layout, null);

            // A ColorDrawable of 0 is fully transparent, so only the inflated layout is visible.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
            // initView must come first: initEvent uses the views it looks up.
            initView(view);
            initEvent();
            return view;
        }

        @Override
        public void onStart() {
            super.onStart();
            // 使内容撑满全屏幕
            DisplayMetrics dm = new DisplayMetrics();
            // Sizes the dialog window to the full display width and height and anchors it to the
            // right edge.
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams params = getDialog().getWindow()
                    .getAttributes();
            params.width = dm.widthPixels;
            params.height = dm.heightPixels;
            params.gravity = Gravity.RIGHT;
            getDialog().getWindow().setAttributes(params);
        }

        private void initView(View view) {
            rl3 = (RelativeLayout) view.findViewById(R.id.rl3);
            rl2 = (RelativeLayout) view.findViewById(R.id.Rl2);
            rl4 = (RelativeLayout) view.findViewById(R.id.Rl4);


            // These rows and rl2 and rl4 are hidden. rl3 and the community and search inputs stay
            // visible.
            Rl1_3 = (RelativeLayout) view.findViewById(R.id.Rl1_3);
            Rl2_3 = (RelativeLayout) view.findViewById(R.id.Rl2_3);
            Rl1_2 = (RelativeLayout) view.findViewById(R.id.Rl1_2);
            Rl2_2 = (RelativeLayout) view.findViewById(R.id.Rl2_2);
            //隐藏
            Rl1_3.setVisibility(View.GONE);
            Rl2_3.setVisibility(View.GONE);
            rl2.setVisibility(View.GONE);
            rl4.setVisibility(View.GONE);
            //隐藏
            Rl1_2.setVisibility(View.GONE);
            Rl2_2.setVisibility(View.GONE);
            //赋值
            close = (TextView) view.findViewById(R.id.close);
            clear = (TextView) view.findViewById(R.id.clear);
            update = (TextView) view.findViewById(R.id.update);
            community = (EditText) view.findViewById(R.id.community);
            search_text = (EditText) view.findViewById(R.id.search_text);
        }

        private void initEvent() {
            // As a nested class, the dialog can read and write the activity's private fields
            // through its reference. A community_name of "0" is shown as an empty box.
            if ("0".equals(activity.community_name)) {
                community.setText("");
            } else {
                community.setText(activity.community_name);
            }
            if (!"".equals(activity.key)) {
                search_text.setText(activity.key);
            } else {
                search_text.setText("");
            }

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            // Clear only resets the inputs and the activity's filter fields and sends no request.
            // The list keeps its old rows until update, a pull-down or onResume.
            clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    community.setText("");
                    activity.community_name = "0";
                    search_text.setText("");
                    activity.key = "";
                }
            });

            update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The input is trimmed before it is stored. Example: "  East " is stored as
                    // "East", and a box holding only spaces stores "0".
                    if ("".equals(community.getText().toString().trim())) {
                        activity.community_name = "0";
                    } else {
                        activity.community_name = community.getText().toString().trim();
                    }

                    // The same resets as a pull-down, plus the new filters. The notify on the
                    // empty lists clears the screen before the page-1 response replaces it.
                    activity.count = 1;
                    activity.remark_community_id = "";
                    activity.key = search_text.getText().toString().trim();
                    activity.flag = 0;
                    activity.listCard = new ArrayList<>();
                    activity.list = new ArrayList<>();
                    activity.myAdapter.notifyDataSetChanged();
                    activity.sendChargeRecordRequest();
                    // The dialog closes right after the request starts; the response updates the
                    // activity's list later.
                    dismiss();
                }
            });
        }


    }


}
