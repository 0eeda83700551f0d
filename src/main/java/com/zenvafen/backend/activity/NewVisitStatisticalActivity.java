/*
 * Shows today's visit statistics as a list. Each time the screen resumes, it posts the stored
 * secret to a statistics URL and parses the JSON reply into label rows. The network callback runs
 * off the UI thread, builds a fresh list, and hands it to the adapter through runOnUiThread. The
 * first row is a summary and the rest are per-community counts. The reply code decides whether
 * rows are shown, the user is logged out, or the server message is toasted; a network failure
 * shows a connection toast.
 */
package com.zenvafen.backend.activity;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.LabelsDto;
import com.zenvafen.backend.ui.ScrollListView;
import com.zenvafen.backend.utils.NetUtils;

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
 * 拜访记录统计
 */
public class NewVisitStatisticalActivity extends BaseActivity {

    private TextView mTitle;
    private LinearLayout mLlEdit;
    /**
     * Shared by the network callback and the adapter. Each successful reply replaces this list
     * rather than clearing it, and the adapter keeps its own reference until setDatas is called
     * again.
     */
    private List<LabelsDto> list = new ArrayList<LabelsDto>();
    private ScrollListView chargeListView;
    private MyAdapter myAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_visit_statistical);
        initView();
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("今日拜访统计");
        mLlEdit = (LinearLayout) findViewById(R.id.ll_edit);
        mLlEdit.setVisibility(View.GONE);
        mLlEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        chargeListView = (ScrollListView) findViewById(R.id.chargeListView);
        myAdapter = new MyAdapter();
        // The adapter gets the empty list before it is attached, so getCount never reads a null
        // list on the first layout pass.
        myAdapter.setDatas(list);
        chargeListView.setAdapter(myAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The request is sent from onResume rather than onCreate, so the statistics refresh every
        // time the screen comes back to the foreground.
        sendChargeRecordRequest();
    }

    /**
     * 接口
     */
    private void sendChargeRecordRequest() {
        showLoadingDialog("正在查询,请稍后...");
        // ConcurrentSkipListMap keeps keys in sorted order, so "secret" is always placed before
        // "type" in the posted parameters.
        Map<String, String> params = new ConcurrentSkipListMap<String, String>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("type", "0");
        String todayStatistics = Constants.getTodayStatistics();
        // The same getter is compared against the literal "false" here as a permission check, and
        // otherwise used as the request URL below.
        if ("false".equals(todayStatistics)) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getTodayStatistics();
        NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {

            @Override
            public void success(Call call, Response response)
                    throws IOException {
                dismissLoadingDialog();
                // An OkHttp response body can be read only once, so the text is kept in result for
                // logging and parsing.
                String result = response.body().string();
                Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject resultObj = new JSONObject(result);
                    // getString throws JSONException if the key is absent. The catch below only
                    // prints the trace, so the dialog is closed but no toast appears.
                    final String result_code = resultObj.getString("result_code");
                    final String msg = resultObj.getString("msg");

                    if ("201".equals(result_code)) {
                        // A new list is built here so the adapter keeps showing the old one until
                        // setDatas swaps it in on the UI thread.
                        list = new ArrayList<>();
                        // The nested "data" value is read as text and parsed again into its own
                        // object.
                        JSONObject dataObj = new JSONObject(resultObj.getString("data"));
                        JSONArray jsonArray = dataObj.getJSONArray("list");
                        // An empty array skips the summary row as well, so the adapter is given an
                        // empty list and the screen is cleared.
                        if (jsonArray.length() <= 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                    myAdapter.setDatas(list);
                                    myAdapter.notifyDataSetChanged();
                                }
                            });
                            return;
                        }
                        // 第一行为汇总，其后为各社区
                        for (int i = 0; i <= jsonArray.length(); i++) {
                            LabelsDto entity = new LabelsDto();
                            if (i == 0) {
                                entity.setLabelTitle("拜访社区总数：" + dataObj.getString("visit_count"));
                                entity.setInfo("今日签约数：" + dataObj.getString("sign_count"));
                            } else {
                                JSONObject recordLabel = (JSONObject) jsonArray.get(i - 1);
                                entity.setLabelTitle(recordLabel.getString("community_name"));
                                entity.setInfo(recordLabel.getString("visit_num"));
                            }
                            list.add(entity);
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (list.size() > 0) {
                                    myAdapter.setDatas(list);
                                    myAdapter.notifyDataSetChanged();
                                } else {
                                    return;
                                }
                            }
                        });
                    } else if ("203".equals(result_code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewVisitStatisticalActivity.this);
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
                // On failure, the dialog is closed and a prompt to connect to the network is
                // shown, and the current list is left as it was.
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

    public void finishAc(View view){
        // overridePendingTransition is called after finish so the custom slide animation applies
        // to this exit.
        NewVisitStatisticalActivity.this.finish();
        overridePendingTransition(R.anim.finish_left_in,R.anim.finish_left_out);
    }

    /**
     * Caches a row's views plus the text colors they had when inflated, so recycled rows can be
     * restored to their default look.
     */
    class ViewHolder {
        public LinearLayout title;
        public TextView text5, text6;
        public ColorStateList color5, color6;
    }

    class MyAdapter extends BaseAdapter {
        private List<LabelsDto> list;

        public void setDatas(List<LabelsDto> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // Relies on setDatas having been called first; a null list here would throw.
            return list.size();
        }

        @Override
        public LabelsDto getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply its position; no stable ids are used.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewholder = null;
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.statistical_item, null);
                viewholder = new ViewHolder();
                viewholder.title = (LinearLayout) convertView.findViewById(R.id.title);
                viewholder.text5 = (TextView) convertView.findViewById(R.id.text5);
                viewholder.text6 = (TextView) convertView.findViewById(R.id.text6);
                // The default colors are captured once at inflate time. This lets the two reset
                // lines below undo the highlight when a view that showed row 0 is reused for
                // another row.
                viewholder.color5 = viewholder.text5.getTextColors();
                viewholder.color6 = viewholder.text6.getTextColors();
                convertView.setTag(viewholder);
            } else {
                viewholder = (ViewHolder) convertView.getTag();
            }
            viewholder.text5.setTextColor(viewholder.color5);
            viewholder.text6.setTextColor(viewholder.color6);
            // Row 0 is the summary, drawn in a fixed highlight color with no header. Row 1 shows
            // the header above the first community, and later rows hide it. For example, with 3
            // rows: row 0 is highlighted, row 1 shows the header, and row 2 is plain.
            if (position == 0) {
                viewholder.title.setVisibility(View.GONE);
                viewholder.text5.setTextColor(Color.parseColor("#0da297"));
                viewholder.text6.setTextColor(Color.parseColor("#0da297"));
            } else if (1 == position) {
                viewholder.title.setVisibility(View.VISIBLE);
            } else {
                viewholder.title.setVisibility(View.GONE);
            }
            viewholder.text5.setText(list.get(position).getLabelTitle());
            viewholder.text6.setText(list.get(position).getInfo());
            return convertView;
        }
    }
}
