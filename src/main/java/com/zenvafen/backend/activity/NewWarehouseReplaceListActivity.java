/*
 * Shows a paged list of material-replacement records fetched from a server, with a slide-in filter
 * dialog that sets one change-date filter. Each load posts the secret, the page number and the
 * date to a URL from Constants, parses the JSON on the callback, then inflates one row per record
 * into recordContainer on the UI thread, with one nested row per changed material. onResume,
 * pull-down and the dialog's update button reset to page 1 and clear the rows, while pull-up
 * raises the page and appends. The filter date lives in the activity's Constant array, which the
 * date picker, the dialog and the request all read or write.
 */
package com.zenvafen.backend.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.WarehouseReplaceListEntity;
import com.zenvafen.backend.entity.WarehouseReplaceListInnerEntity;
import com.zenvafen.backend.ui.ScrollListView;
import com.zenvafen.backend.utils.NetUtils;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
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
 * 更换物料列表
 */

public class NewWarehouseReplaceListActivity extends BaseActivity {
    private LinearLayout mLlEdit;
    private TextView mTitle;
    private TextView replaceButton;
    /**
     * Six filter slots kept as strings, where index 1 is the change date as year-month-day text,
     * or empty when none is chosen. Only index 1 is sent with the request, and the dialog's clear
     * button puts all six back to these starting values.
     */
    private String[] Constant = {"0", "", "0", "", "0", "0"};

    /**
     * Holds one inflated row per record across all loaded pages, and is emptied whenever paging
     * restarts at 1.
     */
    private LinearLayout recordContainer;
    private ScrollListView ListView;
    /**
     * Pull-to-refresh wrapper around the record rows, set to allow both directions in initView.
     */
    private PullToRefreshScrollView scroll;
    /**
     * Page number sent as "page", starting at 1. Pull-up adds one, while pull-down, onResume and a
     * filter update set it back to 1.
     */
    private int count = 1;
    /**
     * Replaced with a new empty list on every reset, but the success handler builds rows from its
     * own local list of the same name.
     */
    private List<WarehouseReplaceListEntity> list = new ArrayList<>();
    /**
     * Gives the date picker its starting day; the chosen date is never written back, so the picker
     * opens on today's date each time.
     */
    private Calendar calendar = Calendar.getInstance(Locale.CHINA);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_warehouse_replace_list);
        // Only views and listeners are set up here; the first request comes from onResume, which
        // also runs on first start.
        initView();
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("更换物料码");
        mLlEdit = (LinearLayout) findViewById(R.id.ll_edit);
        recordContainer = (LinearLayout) findViewById(R.id.ll1);
        mLlEdit.setVisibility(View.VISIBLE);
        mLlEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                // The activity is passed in so the dialog can change its filter fields and start a
                // reload directly.
                CustomDialogFragment dialogFragment = new CustomDialogFragment(NewWarehouseReplaceListActivity.this);
                dialogFragment.show(fragmentManager, "CustomDialogFragment");
            }
        });
        replaceButton = (TextView) findViewById(R.id.AFR);
        scroll = (PullToRefreshScrollView) findViewById(R.id.scroll);
        // Pull-down runs GetDataTaska to restart at page 1, and pull-up runs GetDataTask to fetch
        // the next page.
        scroll.setMode(PullToRefreshBase.Mode.BOTH);
        scroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Formats the current time as an abbreviated date and time for the pull-down
                // header's last-updated label.
                String label = DateUtils.formatDateTime(getApplicationContext(),
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                new GetDataTaska().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                new GetDataTask().execute();
            }
        });
        initIndicator();
        replaceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Coming back from that screen runs onResume, which reloads page 1 so new entries
                // appear.
                openActivity(NewWarehouseReplaceActivity.class);
            }
        });
        ListView = (ScrollListView) findViewById(R.id.ListView);
    }

    @Override
    protected void onResume() {
        // Runs on first start and on every return to this screen, restarting from page 1 with an
        // empty container while keeping the filter date in Constant[1].
        super.onResume();
        count = 1;
        list = new ArrayList<>();
        recordContainer.removeAllViews();
        sendChargeRecordRequest();
    }

    private void initIndicator() {
        // The flags (true, false) pick the pull-down header's labels and (false, true) pick the
        // pull-up footer's labels.
        ILoadingLayout startLabels = scroll
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("刷新回到首页...");
        startLabels.setRefreshingLabel("正在刷新...");
        startLabels.setReleaseLabel("放开执行刷新...");

        ILoadingLayout endLabels = scroll.getLoadingLayoutProxy(
                false, true);
        endLabels.setPullLabel("下拉加载下一页内容...");
        endLabels.setRefreshingLabel("正在加载...");
        endLabels.setReleaseLabel("放开执行加载...");
    }

    /**
     * @Description: 用于通过网络获取更换物料列表内容
     */
    private void sendChargeRecordRequest() {
        // The dialog is shown before the URL check, which is why the early return below has to
        // dismiss it.
        showLoadingDialog("正在查询,请稍后...");
        // The sorted map keeps the parameter keys in alphabetical order.
        Map<String, String> params = new ConcurrentSkipListMap<>();
        // The secret is read from the "settings" shared preferences under the "md5" key.
        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("page", count + "");
        // Sends an empty string when no date is chosen or after clear.
        params.put("change_date", Constant[1]);
        String url;
        // When Constants reports the string "false" for this URL, no request is sent and the
        // dialog closes with no message.
        if ("false".equals(Constants.getChangeMaterielList())) {
            dismissLoadingDialog();
            return;
        } else {
            url = Constants.getChangeMaterielList();
        }
        // View work from both callbacks goes through runOnUiThread.
        NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                // The dialog is dismissed before parsing, so it also closes when the JSON is
                // malformed and the JSONException below shows a toast.
                dismissLoadingDialog();
                // An OkHttp body can be read only once, so the text is kept in res for parsing.
                final String res = response.body().string();
                Log.i("code30", res + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    // "200" builds rows, "203" logs the user out, and any other code shows the
                    // server's msg. A missing key throws JSONException and shows the parse-failure
                    // toast.
                    String code = jsonObject.getString("result_code");
                    final String msg = jsonObject.getString("msg");
                    if ("200".equals(code)) {
                        // Each response builds its own list, so the UI loop below adds only
                        // this page's items. recordContainer is not cleared here, so a pulled-up
                        // page is appended under the rows already shown.
                        final List<WarehouseReplaceListEntity> list = new ArrayList<>();
                        final List<List<WarehouseReplaceListInnerEntity>> innerLists = new ArrayList<>();
                        // The "data" value is read as a string and parsed again, which accepts it
                        // either as a nested object or as a JSON-encoded string. The record array
                        // sits in an inner "data" key.
                        JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));
                        JSONArray jsonArray = jsonObject1.getJSONArray("data");
                        // An empty page only shows a toast; rows already in the container stay,
                        // and count keeps any value a pull-up gave it.
                        if (jsonArray.length() <= 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                }
                            });

                        } else {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject2 = (JSONObject) jsonArray.get(i);
                                WarehouseReplaceListEntity listEntity = new WarehouseReplaceListEntity();
                                listEntity.setMateriel_order(jsonObject2.getString("materiel_order"));
                                listEntity.setChange_date(jsonObject2.getString("change_date"));
                                listEntity.setName(jsonObject2.getString("name"));
                                // 处理内层
                                JSONArray jsonArray2 = jsonObject2.getJSONArray("change_info");
                                List<WarehouseReplaceListInnerEntity> inners = new ArrayList<>();
                                for (int j = 0; j < jsonArray2.length(); j++) {
                                    JSONObject jsonObject3 = (JSONObject) jsonArray2.get(j);
                                    WarehouseReplaceListInnerEntity listInnerEntity = new WarehouseReplaceListInnerEntity();
                                    listInnerEntity.setMateriel_name(jsonObject3.getString("materiel_name"));
                                    listInnerEntity.setMateriel_number(jsonObject3.getString("materiel_number"));
                                    listEntity.setWarehouseReplaceListInnerEntity(listInnerEntity);
                                    inners.add(listInnerEntity);
                                }
                                // 添加数据
                                list.add(listEntity);
                                innerLists.add(inners);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Each row has its own try, so a failure while inflating or
                                    // binding skips only that record and the rest still render.
                                    for (int i = 0; i < list.size(); i++) {
                                        try {
                                            View item = View.inflate(NewWarehouseReplaceListActivity.this, R.layout.warehouse_replace_item, null);
                                            TextView name = (TextView) item.findViewById(R.id.name);
                                            TextView time = (TextView) item.findViewById(R.id.time);
                                            LinearLayout innerContainer2 = (LinearLayout) item.findViewById(R.id.ll2);
                                            name.setText("物料申请码：" + list.get(i).getMateriel_order());
                                            time.setText("成时间：" + list.get(i).getChange_date());

                                            // Adds one nested line per changed material, in server
                                            // order, inside this record's ll2 container.
                                            for (WarehouseReplaceListInnerEntity inner : innerLists.get(i)) {
                                                creatInner2View(innerContainer2, inner);
                                            }
                                            // Rows are added below whatever the container already
                                            // holds, which is how a pulled-up page extends the
                                            // list.
                                            recordContainer.addView(item);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });

                        }
                    } else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                // Result code "203" sends the user through BaseActivity's Logout
                                // instead of showing rows.
                                Logout(NewWarehouseReplaceListActivity.this);
                            }
                        });

                    } else {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                showToast(msg);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Reached for unparsable text, missing keys or wrong value types; rows decoded
                    // before the error are not shown, since the UI loop is posted only after the
                    // whole loop ends.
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
                // Runs on connection or IO failure, closing the dialog and asking the user to
                // connect to a network.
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
     * @Description: 用于创建内层物料视图并添加到容器中
     */
    private void creatInner2View(LinearLayout innerContainer, WarehouseReplaceListInnerEntity entity) {
        try {
            // Inflates one inner line showing the material name and number into the given record
            // container; a failure is logged and that line is skipped.
            View item = View.inflate(NewWarehouseReplaceListActivity.this, R.layout.warehouse_inner_item, null);
            TextView name = (TextView) item.findViewById(R.id.name);
            TextView num = (TextView) item.findViewById(R.id.num);
            name.setText("物料名称：" + entity.getMateriel_name());
            num.setText("物料数量：" + entity.getMateriel_number());
            innerContainer.addView(item);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens a date picker and writes the chosen date into tv as year-month-day, padding month and
     * day to two digits. DatePicker months start at 0, so month 2 and day 5 produce text ending in
     * "-03-05".
     */
    public void showDatePickerDialog(Activity activity, int themeResId, final TextView tv, Calendar calendar) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, themeResId, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                if ((month + 1) < 10) {
                    if (day < 10) {
                        tv.setText(year + "-0" + (month + 1) + "-0" + day);
                    } else {
                        tv.setText(year + "-0" + (month + 1) + "-" + day);
                    }
                } else {
                    if (day < 10) {
                        tv.setText(year + "-" + (month + 1) + "-0" + day);
                    } else {
                        tv.setText(year + "-" + (month + 1) + "-" + day);
                    }

                }
                // The filter is stored as soon as a date is picked, so a later pull-down uses it
                // even if the dialog is closed without pressing update.
                Constant[1] = tv.getText().toString().trim();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.show();
    }


    /**
     * The fragment reads and writes the host activity's Constant, calendar, list and
     * recordContainer directly, through the reference passed in (taken again in onCreate after a
     * restore).
     */
    @SuppressLint("ValidFragment")
    public static class CustomDialogFragment extends DialogFragment {
        LinearLayout Li_time1;
        TextView start;
        RelativeLayout firstRow, thirdRow, thirdRowWrapper;
        TextView close;
        TextView clear;
        TextView update;
        NewWarehouseReplaceListActivity e;

        /**
         * Keeps the host activity whose fields the dialog's buttons change.
         */
        public CustomDialogFragment(NewWarehouseReplaceListActivity e) {
            this.e = e;
        }

        /**
         * Android recreates fragments through a no-argument constructor; e is then set in
         * onCreate.
         */
        public CustomDialogFragment() {
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Taking the host from getActivity makes e valid after a restore as well as after the
            // other constructor.
            e = (NewWarehouseReplaceListActivity) getActivity();
            setStyle(STYLE_NORMAL, android.R.style.Theme_Holo_Light_DialogWhenLarge_NoActionBar);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.popwindow_select_layout_w, null);
            // A ColorDrawable of 0 is fully transparent, so only the inflated layout shows.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
            initView(view);
            initEvent();
            return view;
        }

        @Override
        public void onStart() {
            super.onStart();
            DisplayMetrics dm = new DisplayMetrics();
            // Sizes the dialog window to the full screen width and height and aligns it to the
            // right edge.
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = dm.widthPixels;
            params.height = dm.heightPixels;
            params.gravity = Gravity.RIGHT;
            getDialog().getWindow().setAttributes(params);
        }

        private void initView(View view) {
            firstRow = (RelativeLayout) view.findViewById(R.id.rl1);
            thirdRow = (RelativeLayout) view.findViewById(R.id.rl3);
            thirdRowWrapper = (RelativeLayout) view.findViewById(R.id.Rl3);

            close = (TextView) view.findViewById(R.id.close);
            clear = (TextView) view.findViewById(R.id.clear);
            update = (TextView) view.findViewById(R.id.update);
            Li_time1 = (LinearLayout) view.findViewById(R.id.Li_time1);
            start = (TextView) view.findViewById(R.id.start);


        }

        private void initEvent() {
            // Two filter rows and one wrapper are hidden, so the dialog shows only the date row
            // and the buttons.
            firstRow.setVisibility(View.GONE);
            thirdRow.setVisibility(View.GONE);
            thirdRowWrapper.setVisibility(View.GONE);
            // Each time the dialog opens, the start field shows the filter date already stored in
            // Constant[1].
            if ("".equals(e.Constant[1])){
                start.setText("");
            }else {
                start.setText(e.Constant[1]);
            }
            Li_time1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A theme id of 0 lets DatePickerDialog use the activity's default dialog
                    // theme.
                    e.showDatePickerDialog(e, 0, start, e.calendar);
                }
            });

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clear resets every slot and blanks the field but sends no request; rows
                    // change only after update or another reload.
                    e.Constant[0] = "0";
                    e.Constant[1] = "";
                    e.Constant[2] = "0";
                    e.Constant[3] = "";
                    e.Constant[4] = "0";
                    e.Constant[5] = "0";
                    start.setText("");
                }
            });
            update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The old rows are dropped and the page goes back to 1 before the request,
                    // because the response handler only appends.
                    e.count = 1;
                    e.list = new ArrayList<>();
                    e.recordContainer.removeAllViews();
                    // The field holds the picked date, or an empty string after clear, which then
                    // becomes the change_date filter.
                    e.Constant[1] = start.getText().toString().trim();
                    e.sendChargeRecordRequest();
                    dismiss();
                }
            });

        }
    }


    /**
     * @ClassName: GetDataTaska
     * @Description: 用于回到首页的刷新
     */
    private class GetDataTaska extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Waits 500 ms on a background thread before reloading; an interrupt only ends the
                // wait early.
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Same reset as onResume, restarting at page 1 with an empty container before the
            // request.
            count = 1;
            list = new ArrayList<>();
            recordContainer.removeAllViews();
            sendChargeRecordRequest();
            // The pull header closes as soon as the request starts, while the loading dialog stays
            // up until the response arrives.
            scroll.onRefreshComplete();
        }
    }

    /**
     * @ClassName: GetDataTask
     * @Description: 用于加载下一页的刷新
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
            // The page is raised before the request, so the new page's rows are appended under the
            // current ones.
            count++;
            sendChargeRecordRequest();
            scroll.onRefreshComplete();
        }
    }

    // finish当前activity
    public void finishAc(View view) {
        this.finish();
        // Sets a custom exit animation, which has to be called right after finish to apply to this
        // transition.
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }
}
