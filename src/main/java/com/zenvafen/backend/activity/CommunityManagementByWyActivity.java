/*
 * Shows a paged list of communities loaded from a server, lets the user filter it by keyword in a
 * popup, and opens the detail screen for a tapped row. onResume, the popup's confirm button and a
 * pull-down all go back to page 1 and call sendChargeRecordRequest; a pull-up asks for the next
 * page. That method posts the secret, keyword, type and page, and on result_code 200 turns the
 * returned array into CommunityEntity rows. On the UI thread these rows then either replace or
 * extend the shared list. The fields count, flag, key and list are activity state that every path
 * changes before it sends a request; MyAdapter draws whatever list it was given last.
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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

/**
 * Relies on helpers it inherits and does not define here: shared-preference reads, the loading
 * dialog, toasts, openActivity and Logout.
 */
public class CommunityManagementByWyActivity extends BaseActivity {


    /**
     * Page number, starting at 1, sent as "page"; resume, pull-down and confirm reset it to 1, and
     * each pull-up adds one before its request, so the second page sent is "2".
     */
    private int count = 1;
    private PullToRefreshScrollView scroll;
    /**
     * Rows gathered across pages; a fresh search gives this field a new list instead of clearing
     * it, so the adapter may still point at the old one.
     */
    private List<CommunityEntity> list = new ArrayList<CommunityEntity>();
    private ScrollListView ListView;
    private MyAdapter myAdapter;
    private UserAdapter userAdapter;
    private Cursor cursor;
    /**
     * Keyword sent with every request; it stays empty until the popup's confirm stores the trimmed
     * text from the search field.
     */
    private String key = "";
    /**
     * Read from the "settings" preferences; the popup's confirm can overwrite it with idPop.
     */
    private String agent_id;
    /**
     * Decides how the next successful response is merged; see the note in the response handler.
     */
    private int flag = 0;
    private TextView mTitle;
    private LinearLayout mLlEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_management_by_wy);

        initView();

    }
    //初始化视图
    private void initView() {

        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("社区管理");
        //注册修改编辑
        mLlEdit = (LinearLayout) findViewById(R.id.ll_edit);
        mLlEdit.setVisibility(View.VISIBLE);
        // Each tap builds a new popup, so its keyword field is refilled from editStatus and not
        // from the earlier views.
        mLlEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPopupWindow();
                showPopWindow();
            }
        });

        agent_id = getStringSharePreferences("settings", "agent_id");

        //初始化refresh
        scroll = (PullToRefreshScrollView) findViewById(R.id.scroll);
        // BOTH turns on the header (pull down to reload) and the footer (pull up for the next
        // page).
        scroll.setMode(PullToRefreshBase.Mode.BOTH);
        scroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The current time, with date and time in abbreviated form, becomes the header's
                // last-updated text before the reload starts.
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                new GetDataTaska().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                new GetDataTask().execute();
            }
        });
        // Must run after scroll is assigned, because it reads the header and footer layouts from
        // it.
        initIndicator();

        ListView = (ScrollListView) findViewById(R.id.ListView);

        myAdapter = new MyAdapter();
        // The adapter needs a list before setAdapter, since getCount calls list.size() on whatever
        // setDatas stored, and that field starts as null.
        myAdapter.setDatas(list);
        ListView.setAdapter(myAdapter);


    }

    private void initIndicator() {
        // The flags (true, false) pick the header labels only; the second proxy below uses (false,
        // true) for the footer.
        ILoadingLayout startLabels = scroll
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("刷新回到首页...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新...");// 刷新时
        startLabels.setReleaseLabel("放开执行刷新...");// 下拉达到一定距离时，显示的提示

        ILoadingLayout endLabels = scroll
                .getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("下拉加载下一页内容...");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在加载...");// 加载时
        endLabels.setReleaseLabel("放开执行加载...");// 上拉达到一定距离时，显示的提示
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because this runs on every resume, coming back from the detail screen drops any pages
        // already loaded and shows page 1 again.
        count = 1;
        flag = 0;
        sendChargeRecordRequest();
    }

    private void sendChargeRecordRequest() {
        // The dialog opens before the permission check, so each exit path below closes it: the
        // denial branch, success and failure.
        showLoadingDialog("正在查询,请稍后...");
        // A ConcurrentSkipListMap keeps its keys in sorted order, so the parameters are iterated
        // as keyword, page, secret, type.
        Map<String, String> map = new ConcurrentSkipListMap<String, String>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("keyword", key);
        map.put("type", "0");
        map.put("page", count + "");


        // The configured value is either the request URL or the literal "false", which stands for
        // no permission; in that case nothing is sent and the list stays as it is.
        if ("false".equals(Constants.getCommunityListWy()))
        {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        else
        {
            String url = Constants.getCommunityListWy();

            NetUtils.getInstance().postDataAsynToNet(url, map,
                    new NetUtils.MyNetCall() {
                        @Override
                        public void success(Call call, Response response) throws IOException {

                            // The dialog is closed before the body is read, so it also closes when
                            // parsing fails later.
                            dismissLoadingDialog();

                            // An OkHttp body can be read only once, so the whole string is kept
                            // here for parsing and logging.
                            String code = response.body().string();
                            Log.i("code30",code + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                            try {
                                JSONObject jsonObject = new JSONObject(code);
                                // The code is compared as a string: "200" loads rows, "203" logs
                                // the user out, and any other value shows the server's msg.
                                String result_code = jsonObject.getString("result_code");
                                if ("200".equals(result_code)) {
                                    // flag 0 starts a fresh list and flag 1 appends to the current
                                    // one. onResume, the popup's confirm button and GetDataTaska
                                    // set 0; GetDataTask sets 1. A fresh list replaces the field on
                                    // the UI thread, but the adapter keeps the old list until
                                    // setDatas is called, so both branches below call setDatas
                                    // before notifyDataSetChanged.
                                    JSONArray dataJsonArray = jsonObject.getJSONArray("data");
                                    if( dataJsonArray.length()<=0){
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                showToast("没有查询到数据");
                                                // An empty result still hands the new list to the
                                                // adapter, so with flag 0 the old rows disappear
                                                // instead of staying on screen; an empty next page
                                                // keeps them.
                                                if (flag == 0) {
                                                    list = new ArrayList<CommunityEntity>();
                                                }
                                                myAdapter.setDatas(list);
                                                myAdapter.notifyDataSetChanged();
                                            }
                                        });
                                    }else{
                                        // Rows are parsed into a local list off the UI thread; the
                                        // shared list is touched only inside the runnable. A
                                        // missing "id" or "community_name" throws JSONException,
                                        // which leaves the screen unchanged.
                                        final List<CommunityEntity> rows = new ArrayList<CommunityEntity>();
                                        for (int i = 0; i < dataJsonArray.length(); i++) {
                                            // Each element of "data" must be a JSON object, or
                                            // this cast fails.
                                            JSONObject obj = (JSONObject) dataJsonArray
                                                    .get(i);

                                            CommunityEntity entity = new CommunityEntity();
                                            entity.setId(obj.getString("id"));
                                            entity.setName(obj.getString("community_name"));
                                            rows.add(entity);
                                        }
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (flag == 0) {
                                                    list = new ArrayList<CommunityEntity>();
                                                }
                                                list.addAll(rows);
                                                myAdapter.setDatas(list);
                                                myAdapter.notifyDataSetChanged();

                                                // The listener reads the tapped row from the
                                                // adapter, so it is the entry shown even while the
                                                // field list has been replaced by a new search.
                                                ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                    @Override
                                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                        Bundle bundle = new Bundle();
                                                        bundle.putString("id", myAdapter.getItem(position).getId());
                                                        bundle.putString("name", myAdapter.getItem(position).getName());
                                                        openActivity(CommunityByWyActivity.class, bundle);

                                                    }
                                                });
                                            }
                                        });
                                    }
                                } else if("203".equals(result_code)) {
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            Logout(CommunityManagementByWyActivity.this);
                                        }
                                    });
                                }else {
                                    // msg is read before posting to the UI thread; if it is
                                    // missing, getString throws and no toast appears.
                                    final String msg = jsonObject.getString("msg");
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            showToast(msg);
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                // Parse errors are only printed; no toast appears and the current
                                // rows stay on screen.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void failed(Call call, IOException e) {

                            // A transport failure closes the dialog and shows a network hint, but
                            // count keeps any increment a pull-up has already made.
                            dismissLoadingDialog();
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    showToast("请连接网络再进行操作！");
                                }
                            });
                        }
                    });
        }
    }



    private PopupWindow popupWindow;
    private EditText search_community;
    private View contentView;
    /**
     * Keeps popup state while popups are rebuilt: index 0 holds typePopT, index 1 the keyword or
     * "0" for none, and indices 2 and 3 change only when clear sets them to "0".
     */
    private String[] editStatus = { "", "0", "0","0" };
    private String namePop = "";
    /**
     * Starts as "2", so until clear sets it to "", each confirm copies idPop into agent_id.
     */
    private String typePop = "2";
    private String typePopT = "";
    private String idPop = "";
    /**
     * Needs initPopupWindow to run first, because popupWindow is assigned there; the popup fills
     * the screen and is placed with RIGHT gravity.
     */
    private void showPopWindow() {

        View view = LayoutInflater.from(CommunityManagementByWyActivity.this).inflate(
                R.layout.popwindow_select_layout, null);

        popupWindow.showAtLocation(view, Gravity.RIGHT, 0, 0);

    }


    private void initPopupWindow() {

        contentView = LayoutInflater.from(CommunityManagementByWyActivity.this).inflate(
                R.layout.popwindow_select_layout, null, false);
        popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Focusable so the keyword EditText can take keyboard input inside the popup.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.MyPopWindowAnim);
        RelativeLayout Rl1 = (RelativeLayout) contentView
                .findViewById(R.id.Rl1);
        RelativeLayout Rl2 = (RelativeLayout) contentView
                .findViewById(R.id.Rl2);
        RelativeLayout Rl3 = (RelativeLayout) contentView
                .findViewById(R.id.Rl3);
        RelativeLayout Rl4 = (RelativeLayout) contentView
                .findViewById(R.id.Rl4);

        RelativeLayout Rl1_2 = (RelativeLayout) contentView
                .findViewById(R.id.Rl1_2);
        RelativeLayout Rl2_2 = (RelativeLayout) contentView
                .findViewById(R.id.Rl2_2);
        RelativeLayout Rl2_3 = (RelativeLayout) contentView
                .findViewById(R.id.Rl2_3);
        TextView close = (TextView) contentView.findViewById(R.id.close);
        TextView clear = (TextView) contentView.findViewById(R.id.clear);
        TextView update = (TextView) contentView.findViewById(R.id.update);
        search_community = (EditText) contentView.findViewById(R.id.search_community);
        // Every filter row is hidden, which leaves only the keyword field and the close, clear and
        // confirm buttons.
        Rl1_2.setVisibility(View.GONE);
        Rl2_2.setVisibility(View.GONE);
        Rl2_3.setVisibility(View.GONE);
        Rl1.setVisibility(View.GONE);
        Rl2.setVisibility(View.GONE);
        Rl3.setVisibility(View.GONE);
        Rl4.setVisibility(View.GONE);

        // "0" marks an empty keyword, so a keyword typed as "0" comes back as an empty field the
        // next time the popup opens.
        if (!"0".equals(editStatus[1])) {
            search_community.setText(editStatus[1]);
        } else {
            search_community.setText("");
        }


        // Restores the last confirmed typePopT so that a confirm without changes writes back the
        // same value.
        typePopT = editStatus[0];
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                popupWindow.dismiss();
            }
        });

        clear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                search_community.setText("");
                // Clear resets only the stored filter and the field; the list on screen stays
                // until confirm sends a new request.
                editStatus[0] = "";
                editStatus[1] = "0";
                editStatus[2] = "0";
                editStatus[3] = "0";

                typePopT = "";
                typePop = "";
                idPop = "";
                namePop = "";
            }
        });
        update.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Confirm restarts at page 1 with the new keyword; an empty entry is stored as "0"
                // in editStatus and sent as "".
                count = 1;
                key = search_community.getText().toString().trim();
                if ("".equals(key)) {
                    editStatus[1] = "0";
                } else {
                    editStatus[1] = key;
                }

                editStatus[0] = typePopT;

                if ("2".equals(typePop)) {
                    agent_id = idPop;
                }

                // Together with flag 0, this makes the answer replace the rows instead of
                // appending to the previous search.
                list = new ArrayList<CommunityEntity>();
                flag = 0;
                sendChargeRecordRequest();
                // The popup closes right after the request is sent, while the loading dialog from
                // sendChargeRecordRequest is showing.
                popupWindow.dismiss();

            }
        });
    }


    // 下拉刷新和上拉加载的实现
    private class GetDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Simulates a background job.
            try {
                // The interrupt is ignored, so onPostExecute still runs after a shorter wait.
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // onPostExecute runs on the UI thread, so count and flag change there; with page 1
            // loaded, this request asks for page 2 and appends.
            count++;
            flag = 1;
            sendChargeRecordRequest();
            // The footer indicator closes as soon as the request has been sent, not when the
            // answer arrives; the loading dialog covers the wait.
            scroll.onRefreshComplete();

        }
    }

    /**
     * After a 500 ms delay, this resets to page 1 with an empty list and reloads it. The adapter
     * still shows the old rows until the answer calls setDatas again.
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
            flag = 0;
            count = 1;
            list = new ArrayList<CommunityEntity>();
            sendChargeRecordRequest();
            // As with the pull-up, the header closes once the request is sent.
            scroll.onRefreshComplete();
        }
    }

    /**
     * Keeps its own reference to the rows, separate from the activity's list field, so it shows
     * the last list passed to setDatas.
     */
    class MyAdapter extends BaseAdapter {

        private List<CommunityEntity> list;

        public void setDatas(List<CommunityEntity> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // Equals the size of the list from the last setDatas; before that call the field is
            // null.
            return list.size();
        }

        @Override
        public CommunityEntity getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position stands in for a stable id, so ids shift when rows are replaced.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // New rows inflate community_item and keep their TextView in a ViewHolder tag;
            // recycled rows reuse it without another findViewById.
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(),
                        R.layout.community_item, null);
                viewHolder = new ViewHolder();
                viewHolder.name = (TextView) convertView
                        .findViewById(R.id.name);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
                // Each call sets the name again, so a recycled row never shows the previous
                // entry's text.
                viewHolder.name.setText((list.get(position).getName()));
            return convertView;
        }
    }

    class ViewHolder {
        public TextView name;
    }

    public void finishAc(View view) {
        // overridePendingTransition right after finish applies the given exit animation to this
        // close.
        finish();
        overridePendingTransition(R.anim.finish_left_in,
                R.anim.finish_left_out);

    }
}
