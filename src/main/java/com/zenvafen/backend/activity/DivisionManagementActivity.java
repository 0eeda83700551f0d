/*
 * Shows a paged, searchable list of records from the proportion-list endpoint, one row per
 * community with its funds and month-card split and a payee with settlement form and cycle, and
 * opens screens to create, edit or inspect a record. Opening or resuming the screen, confirming
 * the filter popup or pulling down all start again at page 1 and replace the rows, while pulling
 * up asks for the next page and appends it. Every request goes through sendChargeRecordRequest,
 * which posts the keyword, page and stored secret, parses rows on the network thread and hands
 * them to MyAdapter on the UI thread. The fields count, flag, key and list are shared state that
 * these paths set before each request.
 */
package com.zenvafen.backend.activity;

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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.DivisionManagementEntity;
import com.zenvafen.backend.ui.ScrollListView;
import com.zenvafen.backend.utils.NetUtils;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DivisionManagementActivity extends BaseActivity {

    private TextView mTitle;
    private LinearLayout mLlEdit;
    private PullToRefreshScrollView scroll;
    /**
     * Page number sent with each request; starts at 1, is raised by a pull-up and is lowered again
     * when that append request fails.
     */
    private int count = 1;
    private MyAdapter myAdapter;
    private ScrollListView ListView;
    /**
     * Rows shown by the adapter; resets replace this reference rather than clearing it, so the
     * adapter keeps drawing the old rows until a response passes the new list to setDatas.
     */
    private List<DivisionManagementEntity> list = new ArrayList<>();
    private EditText search_community;
    /**
     * Search keyword sent with every request; changed only by confirming the filter popup.
     */
    private String key = "";
    private PopupWindow popupWindow;
    private View contentView;
    /**
     * 0 means the next response replaces list, 1 means it is appended; each request copies the
     * value at send time.
     */
    private int flag = 0;
    /**
     * Popup state kept across popups: index 0 holds typePopT, index 1 the keyword with "0"
     * standing for none, and indexes 2 and 3 are only reset by the clear button.
     */
    private String[] editStatus = {"", "0", "0", "0"};
    private String namePop = "";
    private String typePop = "2";
    private String typePopT = "";
    private String idPop = "";
    private TextView newDivision;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_division_management);
        initView();
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("分成管理");
        mLlEdit = (LinearLayout) findViewById(R.id.ll_edit);
        mLlEdit.setVisibility(View.VISIBLE);
        //设置筛选弹出框
        mLlEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPopupWindow();
                showPopWindow();
            }
        });
        //新增分成方案
        newDivision = (TextView) findViewById(R.id.newDivision);
        newDivision.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Constants returns the string "false" when this permission is missing; any other
                // value opens the create screen with flag C.
                if ("false".equals(Constants.getCreatePorprotyManageN())) {
                    showToast("没有该功能的权限！");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("flag", "C");
                    openActivity(ReDivisionSchemeActivity.class,bundle);
                }

            }
        });

        scroll = (PullToRefreshScrollView) findViewById(R.id.scroll);
        //上拉加载、下拉刷新
        scroll.setMode(PullToRefreshBase.Mode.BOTH);
        scroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                // Stamps the header with the current date and time in abbreviated form before page
                // 1 is reloaded.
                String label = DateUtils.formatDateTime(getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                new GetDataTaska().execute();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                // The next page is fetched through GetDataTask, which raises count and switches
                // flag to append.
                new GetDataTask().execute();
            }
        });
        initIndicator();
        ListView = (ScrollListView) findViewById(R.id.ListView);
        myAdapter = new MyAdapter();
        // The adapter shares the list reference, empty here; the first rows come from the request
        // sent in onResume.
        myAdapter.setDatas(list);
        ListView.setAdapter(myAdapter);

    }

    //上拉加载、下拉刷新提示
    private void initIndicator() {
        ILoadingLayout startLabels = scroll.getLoadingLayoutProxy(true, false);// 获取下拉刷新头，第一个boolean值表示是否包含下拉头，第二个表示是否包含上拉尾
        startLabels.setPullLabel("刷新回到首页...");// 刚下拉时，头部的提示
        startLabels.setRefreshingLabel("正在刷新...");// 正在刷新时的提示
        startLabels.setReleaseLabel("放开执行刷新...");// 下来达到一定距离时，显示的提示
        ILoadingLayout endLabels = scroll.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("下拉加载下一页内容...");// 刚上拉时，底部的提示
        endLabels.setRefreshingLabel("正在加载...");// 正在加载时的提示
        endLabels.setReleaseLabel("放开执行加载...");// 上拉达到一定距离时，显示的提示
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first show and on every return from the screens opened here, so each return
        // reloads page 1 from scratch.
        count = 1;
        flag = 0;
        list = new ArrayList<>();
        sendChargeRecordRequest();
    }

    private void sendChargeRecordRequest() {
        showLoadingDialog("正在查询,请稍后...");
        String url = "";
        // A sorted map, so the parameters reach NetUtils in key order: keyword, page, secret.
        Map<String, String> map = new ConcurrentSkipListMap<String, String>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("keyword", key);
        map.put("page", count + "");

        // The same getter is both permission flag and URL: the string "false" stops here with the
        // dialog dismissed, any other value is the address posted to.
        if ("false".equals(Constants.getProportionList())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        } else {
            url = Constants.getProportionList();
        }
        // Copied now because flag can change before the asynchronous response arrives; every
        // callback decides replace or append from this copy.
        final int requestFlag = flag;
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                // This callback runs off the UI thread, so every change to list and the adapter
                // below is posted with runOnUiThread.
                dismissLoadingDialog();
                String str = response.body().string();
                Log.i("code30", str + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    final String code = jsonObject.getString("result_code");
                    // 200 carries rows in data, 203 logs the user out, and any other code shows
                    // the server's msg.
                    if ("200".equals(code)) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if (jsonArray.length() <= 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                    // An empty page on a reset clears the rows; on an append the
                                    // rows stay and count is not rolled back, so the next pull-up
                                    // asks for the page after this one.
                                    if (requestFlag == 0) {
                                        list = new ArrayList<>();
                                    }
                                    myAdapter.setDatas(list);
                                    myAdapter.notifyDataSetChanged();
                                }
                            });
                        } else {
                            // Rows are built into a separate list on the network thread so list
                            // itself is touched only on the UI thread; a missing field in any row
                            // throws and drops the whole page.
                            final List<DivisionManagementEntity> rows = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = (JSONObject) jsonArray.get(i);
                                DivisionManagementEntity entity = new DivisionManagementEntity();
                                entity.setPorproty_id(object.getString("porproty_id"));
                                entity.setCommunity_id(object.getString("community_id"));
                                entity.setMonth_proportion(object.getString("month_proportion"));
                                entity.setMonth_commission(object.getString("month_commission"));
                                entity.setFunds_proportion(object.getString("funds_proportion"));
                                entity.setPayee_name(object.getString("payee_name"));
                                entity.setClear_form(object.getString("clear_form"));
                                entity.setCommunity_name(object.getString("community_name"));
                                entity.setBalance_begin(object.getString("balance_begin"));
                                entity.setBalance_cycle(object.getString("balance_cycle"));
                                entity.setCompany_name(object.getString("company_name"));
                                entity.setFunds_divide_type(object.getString("funds_divide_type"));
                                entity.setMonth_diveide_type(object.getString("month_diveide_type"));
                                entity.setFee_id(object.getString("fee_id"));
                                rows.add(entity);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (requestFlag == 0) {
                                        list = new ArrayList<>();
                                    }
                                    list.addAll(rows);
                                    myAdapter.setDatas(list);
                                    myAdapter.notifyDataSetChanged();
                                }
                            });
                        }

                    } else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(DivisionManagementActivity.this);
                            }
                        });
                    } else {
                        final String msg = jsonObject.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                                // A failed append undoes the increment from GetDataTask so the
                                // next pull-up retries the same page, for example count 3 goes
                                // back to 2.
                                if (requestFlag == 1) {
                                    count--;
                                }
                            }
                        });
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("数据解析失败");
                            // Same rollback when the body is not the expected JSON.
                            if (requestFlag == 1) {
                                count--;
                            }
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
                        showToast("请连接网络再进行操作！");
                        // Same rollback on a network failure; a reset request leaves count at 1.
                        if (requestFlag == 1) {
                            count--;
                        }
                    }
                });
            }
        });
    }

    /**
     * Binds rows to division_management_item views from the list last passed to setDatas; getCount
     * dereferences that list, so setDatas must run before the adapter is first drawn.
     */
    class MyAdapter extends BaseAdapter {
        private List<DivisionManagementEntity> list;

        public void setDatas(List<DivisionManagementEntity> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public DivisionManagementEntity getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids, so an id refers to a different row after a reload.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            // Child views are looked up and cached in a ViewHolder tag only for newly inflated
            // rows; recycled rows reuse the tag.
            if (convertView == null) {
                convertView = View.inflate(DivisionManagementActivity.this.getApplicationContext(), R.layout.division_management_item, null);
                vh = new ViewHolder();
                vh.title = (TextView) convertView.findViewById(R.id.title);
                vh.modify = (TextView) convertView.findViewById(R.id.modify);
                vh.info = (TextView) convertView.findViewById(R.id.info);
                vh.fc = (TextView) convertView.findViewById(R.id.fc);
                vh.cc = (TextView) convertView.findViewById(R.id.cc);
                vh.name = (TextView) convertView.findViewById(R.id.name);
                vh.fs = (TextView) convertView.findViewById(R.id.fs);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            vh.title.setText(list.get(position).getCommunity_name());
            // funds_divide_type "0" shows no funds split; any other value shows funds_proportion
            // as a percentage.
            if ("0".equals(list.get(position).getFunds_divide_type())) {
                vh.fc.setText("无实收金额分成");
            } else {
                vh.fc.setText("实收金额分成" + list.get(position).getFunds_proportion() + "%");
            }
            // month_diveide_type "0" shows none, "1" a percentage from month_proportion, and any
            // other value a fixed amount from month_commission divided by 100, so "1500" shows as
            // 15.0; a non-numeric value throws NumberFormatException here.
            if ("0".equals(list.get(position).getMonth_diveide_type())) {
                vh.cc.setText("无月卡分成/抽成");
            } else if ("1".equals(list.get(position).getMonth_diveide_type())) {
                vh.cc.setText("月卡平台分成" + list.get(position).getMonth_proportion() + "%");
            } else {
                Double x = Double.parseDouble(list.get(position).getMonth_commission());
                vh.cc.setText("月卡平台抽成" + (x / 100) + "元");
            }
            // clear_form 0 shows company_name and 1 to 3 show payee_name, each with a label where
            // balance_cycle 1 to 4 picks day, month, quarter or half-year and any other value the
            // year label; an unknown clear_form blanks the name and asks for an edit.
            if ("0".equals(list.get(position).getClear_form())) {
                vh.name.setText(list.get(position).getCompany_name());
                if ("1".equals(list.get(position).getBalance_cycle())) {
                    vh.fs.setText("公户银行(日结)");
                } else if ("2".equals(list.get(position).getBalance_cycle())) {
                    vh.fs.setText("公户银行(月结)");
                } else if ("3".equals(list.get(position).getBalance_cycle())) {
                    vh.fs.setText("公户银行(季度结)");
                } else if ("4".equals(list.get(position).getBalance_cycle())) {
                    vh.fs.setText("公户银行(半年结)");
                } else {
                    vh.fs.setText("公户银行(年结)");
                }
            } else if ("1".equals(list.get(position).getClear_form())) {
                vh.name.setText(list.get(position).getPayee_name());
                if ("1".equals(list.get(position).getBalance_cycle())) {
                    vh.fs.setText("私户银行(日结)");
                } else if ("2".equals(list.get(position).getBalance_cycle())) {
                    vh.fs.setText("私户银行(月结)");
                } else if ("3".equals(list.get(position).getBalance_cycle())) {
                    vh.fs.setText("私户银行(季度结)");
                } else if ("4".equals(list.get(position).getBalance_cycle())) {
                    vh.fs.setText("私户银行(半年结)");
                } else {
                    vh.fs.setText("私户银行(年结)");
                }
            } else if ("2".equals(list.get(position).getClear_form())) {
                vh.name.setText(list.get(position).getPayee_name());
                if ("1".equals(list.get(position).getBalance_cycle())) {
                    vh.fs.setText("T+1微信(日结)");
                } else if ("2".equals(list.get(position).getBalance_cycle())) {
                    vh.fs.setText("T+1微信(月结)");
                } else if ("3".equals(list.get(position).getBalance_cycle())) {
                    vh.fs.setText("T+1微信(季度结)");
                } else if ("4".equals(list.get(position).getBalance_cycle())) {
                    vh.fs.setText("T+1微信(半年结)");
                } else {
                    vh.fs.setText("T+1微信(年结)");
                }
            } else if ("3".equals(list.get(position).getClear_form())) {
                vh.name.setText(list.get(position).getPayee_name());
                if ("1".equals(list.get(position).getBalance_cycle())) {
                    vh.fs.setText("T+1银行(日结)");
                } else if ("2".equals(list.get(position).getBalance_cycle())) {
                    vh.fs.setText("T+1银行(月结)");
                } else if ("3".equals(list.get(position).getBalance_cycle())) {
                    vh.fs.setText("T+1银行(季度结)");
                } else if ("4".equals(list.get(position).getBalance_cycle())) {
                    vh.fs.setText("T+1银行(半年结)");
                } else {
                    vh.fs.setText("T+1银行(年结)");
                }
            } else {
                vh.name.setText("");
                vh.fs.setText("请修改");
            }
            //修改
            vh.modify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("false".equals(Constants.getUpdatePorprotyN())) {
                        showToast("没有该功能的权限！");
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("flag", "M");
                        // The cast requires the entity to be Serializable; the edit screen gets
                        // flag M plus the whole row.
                        bundle.putSerializable("list", (Serializable) list.get(position));
                        openActivity(ReDivisionSchemeActivity.class, bundle);
                    }
                }
            });
            //查看信息
            vh.info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // Only the row's porproty_id is passed on to the record screen, under the key
                    // id.
                    bundle.putString("id", list.get(position).getPorproty_id());
                    openActivity(DivisionRecordActivity.class, bundle);
                }
            });
            return convertView;
        }
    }

    /**
     * Holds one row's child views so findViewById runs once per inflated row.
     */
    class ViewHolder {
        public TextView title;
        public TextView modify;
        public TextView info;
        public TextView fc;
        public TextView cc;
        public TextView name;
        public TextView fs;
    }

    private void showPopWindow() {
        // A separately inflated copy of the layout serves only as the parent argument for placing
        // the popup at the right edge; the popup itself shows the contentView built in
        // initPopupWindow.
        View contentView = LayoutInflater.from(DivisionManagementActivity.this).inflate(
                R.layout.popwindow_select_layout, null);
        popupWindow.showAtLocation(contentView, Gravity.RIGHT, 0, 0);
    }

    //点击筛选显示弹出框
    private void initPopupWindow() {
        //设置contentView
        contentView = LayoutInflater.from(DivisionManagementActivity.this).inflate(R.layout.popwindow_select_layout, null, false);

        // A new full-screen popup is built on each tap of the filter button, so its field is
        // refilled from editStatus every time.
        popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // With a background set and outside touches enabled, a touch outside the content dismisses
        // the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        //设置进出动画
        popupWindow.setAnimationStyle(R.style.MyPopWindowAnim);

        RelativeLayout Rl1, Rl2, Rl3, Rl4, Rl1_2, Rl2_2, Rl2_3;
        Rl1 = (RelativeLayout) contentView.findViewById(R.id.Rl1);
        Rl2 = (RelativeLayout) contentView.findViewById(R.id.Rl2);
        Rl3 = (RelativeLayout) contentView.findViewById(R.id.Rl3);
        Rl4 = (RelativeLayout) contentView.findViewById(R.id.Rl4);

        Rl1_2 = (RelativeLayout) contentView.findViewById(R.id.Rl1_2);
        Rl2_2 = (RelativeLayout) contentView.findViewById(R.id.Rl2_2);
        Rl2_3 = (RelativeLayout) contentView.findViewById(R.id.Rl2_3);


        TextView close, clear, enterAt;
        close = (TextView) contentView.findViewById(R.id.close);
        clear = (TextView) contentView.findViewById(R.id.clear);
        enterAt = (TextView) contentView.findViewById(R.id.update);

        search_community = (EditText) contentView.findViewById(R.id.search_community);
        search_community.setHint("社区名称/收款人");

        // Every optional filter row is hidden, leaving the keyword field and the close, clear and
        // confirm buttons.
        Rl1_2.setVisibility(View.GONE);
        Rl2_2.setVisibility(View.GONE);
        Rl2_3.setVisibility(View.GONE);
        Rl1.setVisibility(View.GONE);
        Rl2.setVisibility(View.GONE);
        Rl3.setVisibility(View.GONE);
        Rl4.setVisibility(View.GONE);

        // Restores the last confirmed keyword; because "0" marks no keyword, a keyword of exactly
        // 0 comes back as an empty field.
        if (!"0".equals(editStatus[1])) {
            search_community.setText(editStatus[1]);
        } else {
            search_community.setText("");
        }


        typePopT = editStatus[0];

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // Clear resets the field and popup state but not key, so the list keeps its filter until
        // the user confirms.
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search_community.setText("");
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

        enterAt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming restarts at page 1 in replace mode with the trimmed keyword, sends
                // the request and closes the popup.
                count = 1;
                key = search_community.getText().toString().trim();
                if ("".equals(key)) {
                    editStatus[1] = "0";
                } else {
                    editStatus[1] = key;
                }
                editStatus[0] = typePopT;
                flag = 0;
                sendChargeRecordRequest();
                popupWindow.dismiss();
            }
        });

    }


    /**
     * Public with a View parameter, the signature Android needs for a handler named in a layout's
     * onClick attribute; closes the screen with a slide animation.
     */
    public void finishAc(View view) {
        this.finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }

    /*********
     * 上拉加载、下拉刷新准备
     *********/
    private class GetDataTask extends AsyncTask<Void, Void, Void> {

        /**
         * Waits half a second off the UI thread before the request is sent.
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
            // Runs on the UI thread: moves to the next page in append mode and sends the request;
            // the refresh indicator stops at once rather than when the response arrives.
            count++;
            flag = 1;
            sendChargeRecordRequest();
            scroll.onRefreshComplete();
        }
    }

    /**
     * Pull-down counterpart of GetDataTask, with the same half-second wait.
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
            // Resets to page 1 and replaces list, so the response adds its rows to an empty list;
            // flag is left as it was.
            count = 1;
            list = new ArrayList<>();
            sendChargeRecordRequest();
            scroll.onRefreshComplete();
        }
    }

}
