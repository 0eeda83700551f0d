/*
 * Shows a paged list of card-gift records from the server, filters it through a slide-in popup,
 * and runs a chain of dialogs to gift a card or stop one. Paging and filter state live in shared
 * fields: list, count (page), flag (reload or append), key, define_type, start_time and end_time,
 * while editStatus keeps popup choices between popup rebuilds. Each request posts a form map
 * through NetUtils, reads result_code from the JSON reply, and passes view and adapter work to
 * runOnUiThread. Gifting goes sendCommunityListRequest, then sendCardListRequest, then
 * sendGiveRequest; a successful gift or stop resets to page 1 and reloads the records.
 */
package com.zenvafen.backend.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.CommunityEntity;
import com.zenvafen.backend.entity.GiveCardByWyEntity;
import com.zenvafen.backend.ui.ScrollListView;
import com.zenvafen.backend.utils.CircleTransform;
import com.zenvafen.backend.utils.NetUtils;
import com.zenvafen.backend.utils.StringHelper;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.squareup.picasso.Picasso;

import java.io.IOException;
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
 * The records request is triggered from onResume, pull-to-refresh, the popup's update button, and
 * successful gift or stop replies.
 */
public class GiveCardByWyActivity extends BaseActivity {
    private TextView mTitle;
    /**
     * Title text view whose click starts the gift chain with the community list request.
     */
    private TextView ll_edit;

    /**
     * Title image that rebuilds and shows the filter popup on each click.
     */
    private ImageView mLlEdit;

    private ScrollListView refundListView;
    private MyAdapter myAdapter;

    /**
     * Pull-to-refresh container: a pull down reloads page 1 through GetDataTaska and a pull up
     * appends the next page through GetDataTask.
     */
    private PullToRefreshScrollView scroll;

    /**
     * Rows on screen. Reloads replace this reference instead of clearing it, so the adapter keeps
     * the old list until setDatas(list) is called again, which the records success handler does
     * before notifying.
     */
    private List<GiveCardByWyEntity> list = new ArrayList<>();
    /**
     * Page number sent as "page". It starts at 1, a pull up raises it, and an append that fails or
     * cannot be parsed lowers it back by one.
     */
    private int count = 1;
    /**
     * Created once and only used to seed the date picker, so the picker always opens on the date
     * this activity was created.
     */
    private Calendar calendar = Calendar.getInstance(Locale.CHINA);
    /**
     * start_time and end_time are sent as "begin" and "end" only when define_type is "5". Tab
     * clicks and the picker write compact yyyyMMdd values, while initView and the popup restore
     * write "yyyy-MM-dd HH:mm:ss" style values.
     */
    private String start_time;
    private String end_time;
    private String key = "";
    /**
     * The success handler reads flag to decide whether to drop the old rows before appending. The
     * error handlers read it to undo the page increment.
     */
    private int flag = 0;//0 重新加载  1 加载更多
    /**
     * Index 0 holds the tab ("1" today to "6" last month). Index 1 holds the keyword, and indexes
     * 2 and 3 hold the custom start and end values. Indexes 4 and 5 hold the custom start and end
     * label text. "0" marks an empty slot, and the initial "3" selects the month tab.
     */
    private String[] editStatus = {"3","0","0","0","0","0"};
    private String user_id = "";
    /**
     * Sent as "define_type". It starts equal to editStatus[0], and "5" (custom range) is the only
     * value that also sends begin and end.
     */
    private String define_type = "3";

    /**
     * Dialog labels kept in step with listC, so a dialog index picks the matching community id.
     */
    private String[] community_nameList;
    /**
     * Card dialog labels kept in step with listId, so a dialog index picks the matching card id.
     */
    private String[] Card_nameList;
    private List<CommunityEntity> listC = new ArrayList<>();
    private List<String> listId = new ArrayList<>();
    /**
     * Scratch text that collects one card's description lines. It is emptied before each card is
     * built and again after it.
     */
    private String desT = "";

    /**
     * A new window and content view are built on every title-image click, so listeners always
     * refer to the current popup's views.
     */
    private PopupWindow popupWindow;
    private View contentView;

    /**
     * Pull-up handler. It waits on a background thread, then on the UI thread moves to the next
     * page in append mode and requests it.
     */
    private class GetDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The half-second wait runs before any request starts, so the footer stays in its
                // loading state for that time. An interruption just ends the wait early.
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }

            return null;
        }

        /**
         * onPostExecute runs on the UI thread, so changing count and flag here cannot overlap with
         * the UI-thread runnables of the request callbacks.
         */
        @Override
        protected void onPostExecute(Void result) {
            // 加载下一页
            count++;
            flag = 1;
            sendRefundRecordRequest();
            // 调用PullToRefreshScrollView的onRefreshComplete()恢复初始状态
            scroll.onRefreshComplete();
        }
    }

    /**
     * Pull-down handler. It returns to page 1 with a fresh empty list and reloads. flag is left
     * unchanged, but because list is already empty, appending the reply gives the same rows as a
     * reload.
     */
    private class GetDataTaska extends AsyncTask<Void, Void, Void> {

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
            // With count at 1, the error handlers' "count > 1" check keeps the page from dropping
            // to 0 if this reload fails.
            count = 1;
            list = new ArrayList<GiveCardByWyEntity>();
            sendRefundRecordRequest();
            // The refresh state is closed straight after the request is queued and does not wait
            // for the reply. The loading dialog covers the wait instead.
            scroll.onRefreshComplete();
        }
    }

    /**
     * The first data load happens in onResume, which Android calls after onCreate, so onCreate
     * only builds the views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_give_card_by_wy);
        initView();
    }

    /**
     * Wires the title actions, the pull modes and labels, and the adapter, and sets a default time
     * range. It must run before any request, because the request callbacks use myAdapter and
     * scroll.
     */
    private void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("赠卡记录");

        ll_edit = (TextView) findViewById(R.id.title_z);
        // Opens the first dialog of the gift flow, the community list fetched from the server.
        ll_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendCommunityListRequest();
            }
        });

        mLlEdit = (ImageView) findViewById(R.id.title_img);
        mLlEdit.setVisibility(View.VISIBLE);
        mLlEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup must be built before it is shown, because showPopWindow uses the
                // popupWindow field that initPopupWindow fills in.
                initPopupWindow();
                showPopWindow();
            }
        });

        scroll = (PullToRefreshScrollView) findViewById(R.id.scroll);
        // BOTH turns on the pull-down and pull-up gestures, which go to the two callbacks below.
        scroll.setMode(PullToRefreshBase.Mode.BOTH);
        scroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Formats the current time with abbreviated date and time for the header's "last
                // updated" line before the reload starts.
                String label = DateUtils.formatDateTime(getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // 更新显示的label
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                new GetDataTaska().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                new GetDataTask().execute();
            }
        });

        initIndicator();

        refundListView = (ScrollListView) findViewById(R.id.refundListView);
        // The adapter gets the current list reference before it is attached, so getCount never
        // runs on a null list.
        myAdapter = new MyAdapter();
        myAdapter.setDatas(list);
        refundListView.setAdapter(myAdapter);

        // Default range from the start of 2018 to the end of today, in "yyyy-MM-dd HH:mm:ss" form.
        // It is used only if define_type is "5" when a request is built.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        final String endString = sdf.format(new Date());
        start_time = "2018-01-01 00:00:00";
        end_time = endString+" 23:59:59";
    }

    /**
     * getLoadingLayoutProxy(true, false) gives the pull-down header and (false, true) the pull-up
     * footer. Each gets its own pull, refreshing and release labels.
     */
    private void initIndicator() {
        ILoadingLayout startLabels = scroll.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("刷新回到首页...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新...");// 刷新时
        startLabels.setReleaseLabel("放开执行刷新...");// 下来达到一定距离时，显示的提示

        ILoadingLayout endLabels = scroll.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("下拉加载下一页内容...");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在加载...");// 加载时
        endLabels.setReleaseLabel("放开执行加载...");// 上拉达到一定距离时，显示的提示
    }

    /**
     * Runs on first show and on every return to this screen. It resets to page 1 in reload mode
     * and fetches again, so the list always restarts from the first page.
     */
    @Override
    protected void onResume() {
        super.onResume();
        count = 1;
        flag = 0;
        list = new ArrayList<>();
        sendRefundRecordRequest();
    }

    /**
     * Fetches one page of gift records with the current filters. Page 1 in reload mode replaces
     * the list, and later pages in append mode are added after the existing rows.
     */
    private void sendRefundRecordRequest(){
        showLoadingDialog("正在查询,请稍后...");
        // ConcurrentSkipListMap keeps the keys in sorted order and throws NullPointerException on
        // a null value, so every value put here must be non-null.
        Map<String,String> map = new ConcurrentSkipListMap<>();
        map.put("secret",getStringSharePreferences("settings","md5"));
        map.put("page",count+"");
        map.put("keyword",key);
        map.put("user_id",user_id);
        map.put("define_type",define_type);
        // Only the custom-range type carries explicit bounds. The other types send just
        // define_type and leave the range to the server.
        if ("5".equals(define_type)){
            map.put("begin",start_time);
            map.put("end",end_time);
        }
        // The permission check comes after the loading dialog is shown, so the early return has to
        // dismiss it. The value "false" in place of a URL means the feature is not allowed.
        if("false".equals(Constants.getPresentLog())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getPresentLog();
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                // The body string can be read only once, so it is kept in json for both the log
                // and the parse.
                String json = response.body().string();
                Log.i("code30",json+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // getString throws JSONException if "result_code" or "msg" is missing, which
                    // sends control to the catch block below. 200 means data, 203 logs out, and
                    // any other code shows msg.
                    String code = jsonObject.getString("result_code");
                    final String msg = jsonObject.getString("msg");
                    if("200".equals(code)){
                        // In reload mode the rows are dropped here on the callback's thread. The
                        // new, empty list reaches the adapter only through setDatas in one of the
                        // runnables below.
                        if (flag == 0)
                            list = new ArrayList<>();
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // An empty page shows a toast and rebinds whatever list is current. After
                        // a reload that is an empty list, and after an append the earlier rows
                        // stay.
                        if (jsonArray.length() <= 0){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                    myAdapter.setDatas(list);
                                    myAdapter.notifyDataSetChanged();
                                }
                            });
                        }else {
                            // Rows are parsed into a local list first and added to list only on
                            // the UI thread, so the adapter's data changes only there.
                            final List<GiveCardByWyEntity> rows = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++){
                                JSONObject dataObjet = (JSONObject) jsonArray.get(i);
                                GiveCardByWyEntity entity = new GiveCardByWyEntity();
                                // Every field is read with getString, so one missing key throws
                                // JSONException and the whole page is dropped.
                                entity.setLog_id(dataObjet.getString("log_id"));
                                entity.setCoupon_id(dataObjet.getString("coupon_id"));
                                entity.setUser_id(dataObjet.getString("user_id"));
                                entity.setDes(dataObjet.getString("des"));
                                entity.setRemark(dataObjet.getString("remark"));
                                entity.setCreat_at(dataObjet.getString("creat_at"));
                                entity.setNickName(dataObjet.getString("nickName"));
                                entity.setPhone(dataObjet.getString("phone"));
                                entity.setAvatarUrl(dataObjet.getString("avatarUrl"));
                                entity.setEnd_tine(dataObjet.getString("end_tine"));
                                entity.setIs_show(dataObjet.getString("is_show"));

                                rows.add(entity);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // In append mode the rows go after the existing ones; for
                                    // example, 10 rows on screen plus a 10-row page 2 gives 20.
                                    list.addAll(rows);
                                    if (list.size() > 0) {
                                        myAdapter.setDatas(list);
                                        myAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        }
                    }
                    else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Code 203 ends the session through Logout, run on the UI thread.
                                Logout(GiveCardByWyActivity.this);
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
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (flag == 1 && count > 1) count--;
                        }
                    });
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                dismissLoadingDialog();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (flag == 1 && count > 1) count--;
                        showToast("请连接网络再进行操作！");
                    }
                });
            }
        });
    }

    /**
     * First step of gifting. It posts type "1" for the community list, shows the names in a
     * selection dialog, and passes the chosen community's id to sendCardListRequest.
     */
    private void sendCommunityListRequest(){
        showLoadingDialog("正在查询,请稍后...");
        Map<String,String> map = new ConcurrentSkipListMap<>();
        map.put("secret",getStringSharePreferences("settings","md5"));
        map.put("type","1");
        // The same "false" permission check as the records request; the loading dialog is
        // dismissed before returning.
        if("false".equals(Constants.getCommunityListWy())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getCommunityListWy();
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String json = response.body().string();
                Log.i("code30",json+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String code = jsonObject.getString("result_code");
                    final String msg = jsonObject.getString("msg");
                    if("200".equals(code)){
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // listC and community_nameList are rebuilt together and filled at the same
                        // index i, so dialog position which matches listC.get(which).
                        listC = new ArrayList<>();
                        community_nameList =new String[jsonArray.length()];
                        if (jsonArray.length() <= 0){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到社区数据");
                                }
                            });
                        }else {
                            for (int i = 0; i < jsonArray.length(); i++){
                                JSONObject dataObjet = (JSONObject) jsonArray.get(i);
                                CommunityEntity entity = new CommunityEntity();
                                // A missing "community_name" or "id" throws JSONException. The
                                // catch only prints it, so no dialog opens.
                                entity.setName(dataObjet.getString("community_name"));
                                entity.setId(dataObjet.getString("id"));

                                listC.add(entity);
                                community_nameList[i] = dataObjet.getString("community_name");

                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(GiveCardByWyActivity.this);
                                    builder.setIcon(R.mipmap.logo);
                                    builder.setTitle("请选择社区");
                                    //    设置一个下拉的列表选择项
                                    builder.setItems(community_nameList, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Passes the community id at the tapped position to
                                            // the card request, which opens the next dialog.
                                            sendCardListRequest(listC.get(which).getId());
                                        }
                                    });
                                    builder.show();
                                }
                            });
                        }
                    }
                    else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(GiveCardByWyActivity.this);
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
     * Second step of gifting. It fetches the cards for one community, lists each card's name with
     * its description lines, and opens a phone and remark form for the chosen card.
     */
    private void sendCardListRequest(String communityId){
        showLoadingDialog("正在查询,请稍后...");
        Map<String,String> map = new ConcurrentSkipListMap<>();
        map.put("secret",getStringSharePreferences("settings","md5"));
        map.put("community_id",communityId);
        if("false".equals(Constants.getPresentCard())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getPresentCard();
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String json = response.body().string();
                Log.i("code30",json+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String code = jsonObject.getString("result_code");
                    final String msg = jsonObject.getString("msg");
                    if("200".equals(code)){
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // listId and Card_nameList are filled at the same index, so a tapped card
                        // label maps to its card_id.
                        listId = new ArrayList<>();
                        Card_nameList =new String[jsonArray.length()];
                        desT = "";
                        if (jsonArray.length() <= 0){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到卡数据");
                                }
                            });
                        }else {
                            for (int i = 0; i < jsonArray.length(); i++){
                                JSONObject dataObjet = (JSONObject) jsonArray.get(i);
                                listId.add(dataObjet.getString("card_id"));
                                JSONArray jsonDesArray = dataObjet.getJSONArray("des");
                                // Each "des" entry adds one "descript" line plus a newline. A card
                                // "A" with descriptions "x" and "y" gets the label "A\nx\ny\n".
                                for (int j = 0; j < jsonDesArray.length(); j++){
                                    JSONObject dataDes = (JSONObject) jsonDesArray.get(j);
                                    desT = desT+dataDes.getString("descript")+"\n";
                                }
                                Card_nameList[i] = dataObjet.getString("name")+"\n"+desT;
                                // Emptied so the next card's label starts with no description
                                // lines.
                                desT = "";
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(GiveCardByWyActivity.this);
                                    builder.setIcon(R.mipmap.logo);
                                    builder.setTitle("请选择卡种");
                                    //    设置一个下拉的列表选择项
                                    builder.setItems(Card_nameList, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, final int which) {
                                            // Form for the recipient's phone and an optional
                                            // remark, inflated from edit_dialog_p.
                                            final AlertDialog.Builder builder = new AlertDialog.Builder(GiveCardByWyActivity.this);
                                            final View inflate = View.inflate(GiveCardByWyActivity.this, R.layout.edit_dialog_p, null);
                                            builder.setView(inflate);
                                            // Not cancelable, so back or an outside tap cannot
                                            // close it. Only the "no" view or a confirmed gift
                                            // dismisses it.
                                            builder.setCancelable(false);
                                            final EditText text = (EditText) inflate.findViewById(R.id.text);
                                            final EditText text2 = (EditText) inflate.findViewById(R.id.text2);
                                            TextView yes = (TextView) inflate.findViewById(R.id.yes);
                                            TextView no = (TextView) inflate.findViewById(R.id.no);

                                            final AlertDialog dialog1 = builder.create();
                                            dialog1.show();

                                            yes.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // The phone must be non-blank and pass
                                                    // StringHelper.isPhoneNumberValid after trimming.
                                                    // The remark in text2 is not checked and may be
                                                    // empty.
                                                    if ("".equals(text.getText().toString().trim())) {
                                                        Toast.makeText(GiveCardByWyActivity.this, "请输入联系电话！", Toast.LENGTH_SHORT).show();
                                                    } else if (!StringHelper.isPhoneNumberValid(text.getText().toString().trim())) {
                                                        showToast("请输入正确的电话号码！");
                                                    } else {
                                                        // A second confirmation dialog stands between valid
                                                        // input and the gift request.
                                                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(GiveCardByWyActivity.this);
                                                        builder.setIcon(R.mipmap.logo);
                                                        builder.setTitle("确认赠卡");
                                                        builder.setMessage("是否确认赠送卡给该用户");
                                                        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface confirmDialog, int button) {
                                                                confirmDialog.dismiss();
                                                                // which is the position from the card dialog,
                                                                // captured as final, so listId.get(which) is the
                                                                // card_id of the tapped label. The form closes only
                                                                // after the request is started.
                                                                sendGiveRequest(listId.get(which),text.getText().toString().trim(),text2.getText().toString().trim());
                                                                dialog1.dismiss();

                                                            }
                                                        });
                                                        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                                dialogInterface.dismiss();
                                                            }
                                                        });
                                                        builder.show();
                                                    }
                                                }
                                            });
                                            no.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    dialog1.dismiss();
                                                }
                                            });
                                        }
                                    });
                                    builder.show();
                                }
                            });
                        }
                    }
                    else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(GiveCardByWyActivity.this);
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
     * Third step of gifting. It posts the card id, the phone and the remark. The success code here
     * is 201, which shows the server message and reloads the records from page 1.
     */
    private void sendGiveRequest(String card_id,String phone,String remark){
        showLoadingDialog("正在查询,请稍后...");
        Map<String,String> map = new ConcurrentSkipListMap<>();
        map.put("secret",getStringSharePreferences("settings","md5"));
        map.put("card_id",card_id);
        map.put("phone",phone);
        map.put("remark",remark);
        // The same "false" permission check; the dialog is dismissed before returning.
        if("false".equals(Constants.getPresent())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getPresent();
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String json = response.body().string();
                Log.i("code30",json+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String code = jsonObject.getString("result_code");
                    final String msg = jsonObject.getString("msg");
                    if("201".equals(code)){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                                // Resets to page 1 with a fresh list so the new gift shows up.
                                // flag is not changed here, but the fresh list makes an append the
                                // same as a reload.
                                count = 1;
                                list = new ArrayList<>();
                                sendRefundRecordRequest();
                                scroll.onRefreshComplete();
                            }
                        });

                    }
                    else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(GiveCardByWyActivity.this);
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
     * Adapter over a list reference supplied by the activity. It holds no copy, so adding to the
     * same list shows after notifyDataSetChanged, while a replaced list needs setDatas first.
     */
    class MyAdapter extends BaseAdapter {

        private List<GiveCardByWyEntity> list;

        /**
         * Stores the reference as given; no copy is made.
         */
        public void setDatas(List<GiveCardByWyEntity> list){
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public GiveCardByWyEntity getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id, because the rows carry no numeric id used by the
            // list.
            return position;
        }

        /**
         * Reuses recycled row views through a ViewHolder kept in the view's tag. Each bind sets
         * every field, including visibility and listener, so nothing carries over from a row shown
         * earlier.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null){
                // Inflated with the application context, so the row views are not tied to the
                // activity theme.
                convertView = View.inflate(getApplicationContext(), R.layout.record_item_wy,null);
                holder = new ViewHolder();
                holder.adapter_head = (ImageView)convertView.findViewById(R.id.adapter_head);
                holder.adapter_name = (TextView)convertView.findViewById(R.id.adapter_name);
                holder.adapter_phone = (TextView)convertView.findViewById(R.id.adapter_phone);
                holder.adapter_time = (TextView)convertView.findViewById(R.id.adapter_time);
                holder.adapter_prive = (TextView)convertView.findViewById(R.id.adapter_prive);
                holder.adapter_remark = (TextView)convertView.findViewById(R.id.adapter_remark);
                holder.adapter_management4 = (TextView)convertView.findViewById(R.id.adapter_management4);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }

            // An empty avatar URL or the literal text "null" shows the built-in head image. Any
            // other value is loaded by Picasso with a circular crop.
            if("".equals(list.get(position).getAvatarUrl())||"null".equals(list.get(position).getAvatarUrl())){
                holder.adapter_head.setImageResource(R.mipmap.head);
            }else {
                Picasso.with(GiveCardByWyActivity.this)
                        .load(list.get(position).getAvatarUrl())
                        .transform(new CircleTransform())
                        .into(holder.adapter_head);
            }

            // The stop action shows only when is_show is "2". Both branches set visibility because
            // the view may be a recycled one where it was visible before.
            if ("2".equals(list.get(position).getIs_show())){
                holder.adapter_management4.setVisibility(View.VISIBLE);
            }else{
                holder.adapter_management4.setVisibility(View.GONE);
            }
            holder.adapter_name.setText(list.get(position).getNickName());
            holder.adapter_phone.setText(list.get(position).getPhone());
            // Shows the validity period from creat_at to end_tine.
            holder.adapter_time.setText("有效期："+list.get(position).getCreat_at()+"至"+list.get(position).getEnd_tine());
            holder.adapter_prive.setText(list.get(position).getDes());
            holder.adapter_remark.setText("备注："+list.get(position).getRemark());

            // A new listener on each bind ties the recycled stop view to this position's
            // coupon_id.
            holder.adapter_management4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendStopRequest(list.get(position).getCoupon_id());
                }
            });

            return convertView;
        }

    }

    /**
     * Holds one row's child views, found once at inflation and stored as the row's tag.
     */
    class ViewHolder {

        public ImageView adapter_head;
        public TextView adapter_name;
        public TextView adapter_phone;
        public TextView adapter_time;
        public TextView adapter_prive;
        public TextView adapter_remark;
        public TextView adapter_management4;

    }

    /**
     * Shows the popup that initPopupWindow just built. The layout inflated here only serves as the
     * anchor view passed to showAtLocation, placed with Gravity.RIGHT and no offset.
     */
    private void showPopWindow() {
        View rootView = LayoutInflater.from(this).inflate(R.layout.popwindow_select_layout, null);
        popupWindow.showAtLocation(rootView, Gravity.RIGHT, 0, 0);
    }

    /**
     * Builds the filter popup fresh, hides the rows this screen does not use, and restores the
     * tab, custom range and keyword from editStatus. Restoring sets start_time, end_time and
     * define_type to match the restored tab.
     */
    private void initPopupWindow() {
        // A new content view on each call gives fresh views with no listeners left from an earlier
        // popup.
        contentView = LayoutInflater.from(this).inflate(R.layout.popwindow_select_layout, null, false);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());// 响应返回键必须的语句。
        popupWindow.setFocusable(true);  //设置可以获取点击
        popupWindow.setOutsideTouchable(true);   //设置可以触摸弹出框以外的区域
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.MyPopWindowAnim);

        final RelativeLayout Rl3 = (RelativeLayout) contentView.findViewById(R.id.Rl3);
        final RelativeLayout Rl4 = (RelativeLayout) contentView.findViewById(R.id.Rl4);
        final RelativeLayout rl2_2 = (RelativeLayout) contentView.findViewById(R.id.Rl2_2);
        final RelativeLayout rl1_2 = (RelativeLayout) contentView.findViewById(R.id.Rl1_2);
        // Hides the rows and options this screen does not use, leaving the tabs, the custom range
        // row, the keyword field and the action buttons.
        Rl3.setVisibility(View.GONE);
        rl1_2.setVisibility(View.GONE);
        rl2_2.setVisibility(View.GONE);
        final RelativeLayout rl1_3 = (RelativeLayout) contentView.findViewById(R.id.Rl1_3);
        final RelativeLayout rl2_3 = (RelativeLayout) contentView.findViewById(R.id.Rl2_3);
        rl1_3.setVisibility(View.GONE);
        rl2_3.setVisibility(View.GONE);


        final TextView close = (TextView) contentView.findViewById(R.id.close);
        final TextView clear = (TextView) contentView.findViewById(R.id.clear);
        final TextView update = (TextView) contentView.findViewById(R.id.update);
        final EditText search_text = (EditText) contentView.findViewById(R.id.search_text);
        final ImageView Iv_search = (ImageView) contentView.findViewById(R.id.search);

        final TextView today = (TextView) contentView.findViewById(R.id.today);
        final TextView yestoday = (TextView) contentView.findViewById(R.id.yestoday);
        final TextView month = (TextView) contentView.findViewById(R.id.month);
        final TextView total = (TextView) contentView.findViewById(R.id.total);
        final TextView byus = (TextView) contentView.findViewById(R.id.byus);

        // 筛选
        final RelativeLayout Rl_time = (RelativeLayout) contentView.findViewById(R.id.Rl_time);
        final LinearLayout Li_time1 = (LinearLayout) contentView.findViewById(R.id.Li_time1);
        final LinearLayout Li_time2 = (LinearLayout) contentView.findViewById(R.id.Li_time2);
        final TextView start = (TextView) contentView.findViewById(R.id.start);
        final TextView end = (TextView) contentView.findViewById(R.id.end);

        final TextView lastmonth = (TextView) contentView.findViewById(R.id.lastmonth);
        Rl4.setVisibility(View.GONE);

        // "0" is treated like "1" (today) and saved back as "1". Restored ranges span whole days,
        // such as today's date with " 00:00:00" to " 23:59:59".
        if ("1".equals(editStatus[0]) || "0".equals(editStatus[0])) {
            Rl_time.setVisibility(View.GONE);
            today.setSelected(true);
            yestoday.setSelected(false);
            month.setSelected(false);
            total.setSelected(false);
            byus.setSelected(false);
            lastmonth.setSelected(false);

            String endString = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            start_time = endString+" 00:00:00";
            end_time = endString+" 23:59:59";
            editStatus[0] = "1";
        }else if ("2".equals(editStatus[0])) {
            Rl_time.setVisibility(View.GONE);
            today.setSelected(false);
            yestoday.setSelected(true);
            month.setSelected(false);
            total.setSelected(false);
            byus.setSelected(false);
            lastmonth.setSelected(false);

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date m = new Date();
            Calendar c = Calendar.getInstance();
            c.setTime(new Date());
            // Yesterday is today moved back one day by Calendar.add, which also handles month and
            // year boundaries.
            c.add(Calendar.DATE, -1);
            String endString = sdf.format(c.getTime());
            start_time = endString+" 00:00:00";
            end_time = endString+" 23:59:59";
            editStatus[0] = "2";
        }else if ("3".equals(editStatus[0])) {
            Rl_time.setVisibility(View.GONE);
            today.setSelected(false);
            yestoday.setSelected(false);
            month.setSelected(true);
            total.setSelected(false);
            byus.setSelected(false);
            lastmonth.setSelected(false);

            // The month start adds "-1 00:00:00" after "yyyy-MM", so the day is written as a
            // single digit, and the end is the close of today.
            String endString1 = new SimpleDateFormat("yyyy-MM").format(new Date());
            String endString2 = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            start_time = endString1+"-1 00:00:00";
            end_time = endString2+" 23:59:59";
            editStatus[0] = "3";
        }else if ("4".equals(editStatus[0])) {
            Rl_time.setVisibility(View.GONE);
            today.setSelected(false);
            yestoday.setSelected(false);
            month.setSelected(false);
            total.setSelected(true);
            byus.setSelected(false);
            lastmonth.setSelected(false);

            String endString = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            start_time = "";
            end_time = endString+" 23:59:59";
            editStatus[0] = "4";
        }else if ("5".equals(editStatus[0])) {
            // The custom tab restores the saved start and end values and labels when they are not
            // the "0" marker. Otherwise it shows today's date in the labels and uses today's
            // compact yyyyMMdd date as the value.
            Rl_time.setVisibility(View.VISIBLE);
            today.setSelected(false);
            yestoday.setSelected(false);
            month.setSelected(false);
            total.setSelected(false);
            byus.setSelected(true);
            lastmonth.setSelected(false);

            String endString1 = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            String endString2 = new SimpleDateFormat("yyyyMMdd").format(new Date());
            if (!"0".equals(editStatus[2])){
                start.setText(editStatus[4]);
                start_time = editStatus[2];
            }else {
                start.setText("起始时间:" + endString1);
                start_time = endString2;
            }
            if (!"0".equals(editStatus[3])){
                end.setText(editStatus[5]);
                end_time = editStatus[3];
            }else {
                end.setText("截止时间:" + endString1);
                end_time = endString2;
            }
        }else if ("6".equals(editStatus[0])) {
            Rl_time.setVisibility(View.GONE);
            today.setSelected(false);
            yestoday.setSelected(false);
            month.setSelected(false);
            total.setSelected(false);
            byus.setSelected(false);
            lastmonth.setSelected(true);

            editStatus[0] = "6";
        }
        // define_type follows the restored tab, so pressing update without touching a tab sends
        // the restored type.
        define_type = editStatus[0];
        // A keyword saved as exactly "0" cannot be told apart from no keyword, so it is restored
        // as an empty field.
        if (!"0".equals(editStatus[1])){
            search_text.setText(editStatus[1]);
        }else {
            search_text.setText("");
        }

        // Tab clicks only change local state and selection highlights. Nothing is sent until
        // update is pressed.
        today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Rl_time.setVisibility(View.GONE);
                today.setSelected(true);
                yestoday.setSelected(false);
                month.setSelected(false);
                total.setSelected(false);
                byus.setSelected(false);
                lastmonth.setSelected(false);

                // The tabs write compact yyyyMMdd dates, with start equal to end for a single day.
                String endString = new SimpleDateFormat("yyyyMMdd").format(new Date());
                start_time = endString;
                end_time = endString;
                define_type = "1";
                editStatus[0]="1";
            }
        });

        yestoday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Rl_time.setVisibility(View.GONE);
                today.setSelected(false);
                yestoday.setSelected(true);
                month.setSelected(false);
                total.setSelected(false);
                byus.setSelected(false);
                lastmonth.setSelected(false);

                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                Date m = new Date();
                Calendar c = Calendar.getInstance();
                c.setTime(new Date());
                c.add(Calendar.DATE, -1);
                String endString= sdf.format(c.getTime());
                start_time = endString;
                end_time = endString;
                define_type = "2";
                editStatus[0]="2";
            }
        });

        month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Rl_time.setVisibility(View.GONE);
                today.setSelected(false);
                yestoday.setSelected(false);
                month.setSelected(true);
                total.setSelected(false);
                byus.setSelected(false);
                lastmonth.setSelected(false);

                // The month tab stores only yyyyMM as both bounds.
                String endString= new SimpleDateFormat("yyyyMM").format(new Date());
                start_time = endString;
                end_time = endString;
                define_type = "3";
                editStatus[0]="3";
            }
        });

        total.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Rl_time.setVisibility(View.GONE);
                today.setSelected(false);
                yestoday.setSelected(false);
                month.setSelected(false);
                total.setSelected(true);
                byus.setSelected(false);
                lastmonth.setSelected(false);

                String endString= new SimpleDateFormat("yyyyMMdd").format(new Date());
                // The total tab leaves the start empty and ends at today.
                start_time = "";
                end_time = endString;
                define_type = "4";
                editStatus[0]="4";
            }
        });

        // Unlike the other tabs, this one does not write editStatus[0]. update saves it as "5"
        // when it sees the custom range row visible. Saved picks are reused; otherwise today's
        // date is shown and used.
        byus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Rl_time.setVisibility(View.VISIBLE);
                today.setSelected(false);
                yestoday.setSelected(false);
                month.setSelected(false);
                total.setSelected(false);
                byus.setSelected(true);
                lastmonth.setSelected(false);

                String endString1 = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                String endString2 = new SimpleDateFormat("yyyyMMdd").format(new Date());
                if (!"0".equals(editStatus[2])){
                    start.setText(editStatus[4]);
                    start_time = editStatus[2];
                }else {
                    start.setText("起始时间:" + endString1);
                    start_time = endString2;
                }
                if (!"0".equals(editStatus[3])){
                    end.setText(editStatus[5]);
                    end_time = editStatus[3];
                }else {
                    end.setText("截止时间:" + endString1);
                    end_time = endString2;
                }
                // Type "5" is the only one that makes sendRefundRecordRequest add begin and end.
                define_type = "5";
            }
        });

        lastmonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Rl_time.setVisibility(View.GONE);
                today.setSelected(false);
                yestoday.setSelected(false);
                month.setSelected(false);
                total.setSelected(false);
                byus.setSelected(false);
                lastmonth.setSelected(true);

                // No range is set, so the request carries only define_type "6" for this tab.
                define_type = "6";
                editStatus[0] = "6";
            }
        });

        Li_time1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both pickers share the calendar field, so they open on the activity's creation
                // date, not on the last pick. Flag "1" writes start_time and any other flag writes
                // end_time.
                showDatePickerDialog(GiveCardByWyActivity.this, 0, start, calendar, "1");
            }
        });

        Li_time2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog(GiveCardByWyActivity.this, 0, end, calendar, "2");
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear resets the keyword, the highlights and the saved state to the month tab
                // with every other slot at "0". It sends no request and leaves the popup open
                // until update or close.
                search_text.setText("");
                today.setSelected(false);
                yestoday.setSelected(false);
                month.setSelected(true);
                total.setSelected(false);
                byus.setSelected(false);
                lastmonth.setSelected(false);

                Rl_time.setVisibility(View.GONE);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                Date m = new Date();
                Calendar c = Calendar.getInstance();
                c.setTime(new Date());
                c.add(Calendar.DATE, -1);
                String endString= sdf.format(c.getTime());
                start_time = endString;
                end_time = endString;
                // define_type "3" means the yesterday dates just written into start_time and
                // end_time are not sent.
                define_type = "3";

                start.setText("");
                end.setText("");

                editStatus[0] = "3";
                editStatus[1] = "0";
                editStatus[2] = "0";
                editStatus[3] = "0";
                editStatus[4] = "0";
                editStatus[5] = "0";
            }
        });
        // Applies the popup. It saves a custom range if one is showing, saves the keyword, resets
        // to page 1 in reload mode, fetches, and closes the popup.
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //自定义时间时保存所选时间
                if (Rl_time.getVisibility() == View.VISIBLE) {
                    editStatus[0] = "5";
                    editStatus[2] = start_time;
                    editStatus[3] = end_time;
                    editStatus[4] = start.getText().toString().trim();
                    editStatus[5] = end.getText().toString().trim();
                }

                // count, list and flag are all reset before the request, so the reply replaces the
                // rows instead of being added to them.
                count = 1;
                key = search_text.getText().toString().trim();
                // An empty keyword is stored as the "0" marker, and any other keyword is stored as
                // typed after trimming.
                if ("".equals(key)){
                    editStatus[1] = "0";
                }else {
                    editStatus[1] = key;
                }
                list = new ArrayList<>();
                flag = 0;
                sendRefundRecordRequest();
                popupWindow.dismiss();
            }
        });

    }

    /**
     * @param activity                  使用DatePickerDialog的activity
     * @param themeResId                dialog主题
     * @param tv                        接收操作结果的TextView
     * @param calendar                  Calendar实例
     * @param flag                      日期控件识别标识（"1" 起始时间，其他 截止时间）
     */
    public void showDatePickerDialog(Activity activity, int themeResId, final TextView tv, Calendar calendar,final String flag) {
        // Theme 0 uses the default dialog theme. The picker opens on the given calendar's year,
        // month and day.
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, themeResId,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        if ("1".equals(flag)){
                            // monthOfYear starts at zero, so one is added before display.
                            int mon = monthOfYear + 1;
                            // Month and day are padded to two digits. monthOfYear 2 with
                            // dayOfMonth 5 gives a label ending "-03-05" and a value of the year
                            // followed by "0305".
                            if ((monthOfYear + 1) < 10) {
                                if (dayOfMonth < 10) {
                                    tv.setText("起始时间:" + year + "-0" + mon + "-0" + dayOfMonth);
                                    start_time = ""+year+"0"+mon+"0"+dayOfMonth;
                                }else {
                                    tv.setText("起始时间:" + year + "-0" + mon + "-" + dayOfMonth);
                                    start_time = ""+year+"0"+mon + dayOfMonth;
                                }
                            } else {
                                if (dayOfMonth < 10) {
                                    tv.setText("起始时间:" + year + "-" + mon + "-0" + dayOfMonth);
                                    start_time = ""+year+mon + "0" + dayOfMonth;
                                }else {
                                    tv.setText("起始时间:" + year + "-" + mon + "-" + dayOfMonth);
                                    start_time = ""+year+mon + dayOfMonth;
                                }
                            }
                        }else {
                            // The end date uses the same padding rules and writes end_time with
                            // the "截止时间:" label.
                            int mon = monthOfYear + 1;
                            if ((monthOfYear + 1) < 10) {
                                if (dayOfMonth < 10) {
                                    tv.setText("截止时间:" + year + "-0" + mon + "-0" + dayOfMonth);
                                    end_time = ""+year+"0"+mon+"0"+dayOfMonth;
                                }else {
                                    tv.setText("截止时间:" + year + "-0" + mon + "-" + dayOfMonth);
                                    end_time = ""+year+"0"+mon+dayOfMonth;
                                }
                            } else {
                                if (dayOfMonth < 10) {
                                    tv.setText("截止时间:" + year + "-" + mon + "-0" + dayOfMonth);
                                    end_time = ""+year+mon+"0"+dayOfMonth;
                                }else {
                                    tv.setText("截止时间:" + year + "-" + mon + "-" + dayOfMonth);
                                    end_time = ""+year+mon+dayOfMonth;
                                }
                            }
                        }
                    }
                },
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    /**
     * Stops one gifted card by posting its coupon id. Unlike the other requests it has no "false"
     * permission check. The success code here is 205, which shows the message and reloads the
     * records from page 1.
     */
    private void sendStopRequest(String coupon_id){
        showLoadingDialog("正在查询,请稍后...");
        Map<String,String> map = new ConcurrentSkipListMap<>();
        map.put("secret",getStringSharePreferences("settings","md5"));
        map.put("id",coupon_id);
        String url = Constants.BASE_URL+"index/User/vip_stop";
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String json = response.body().string();
                Log.i("code30",json+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String code = jsonObject.getString("result_code");
                    final String msg = jsonObject.getString("msg");
                    if("205".equals(code)){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                                // Reloads from page 1 with a fresh list so the changed row state
                                // shows.
                                count = 1;
                                list = new ArrayList<>();
                                sendRefundRecordRequest();
                                scroll.onRefreshComplete();
                            }
                        });

                    }
                    else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(GiveCardByWyActivity.this);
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
     * Takes a View so a layout can name it as an onClick handler. It closes the screen and then
     * swaps the exit animation, which overridePendingTransition must do right after finish.
     */
    public void finishAc(View v) {
        this.finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }


}
