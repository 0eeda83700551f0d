/*
 * Shows today's visit ranking and reloads it from the server each time the screen resumes.
 * sendGetChartRequest posts the stored secret, parses the JSON reply and keeps one entry per user
 * id. It then rebuilds the row views on the UI thread. Each row's info view opens
 * NewVisitAdminRecodeActivity for that user. The result_code picks the outcome: "201" draws the
 * rows, "203" logs out, and any other code shows the server's msg as a toast.
 */
package com.zenvafen.backend.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.RankingListEntity;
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

public class NewVisitRankingListActivity extends BaseActivity {
    private TextView mTitle;
    private LinearLayout rankingContainer;
    /**
     * Replaced on the UI thread by each "201" response's de-duplicated list, so it holds the rows
     * of the latest response drawn.
     */
    private List<RankingListEntity> list = new ArrayList<RankingListEntity>();
    /**
     * Holds the visit_num of the first raw entry in the response, read before de-duplication.
     */
    private int speedProgress = 0;

    String rankingJson = "{\"return_code\":\"200\",\"result_code\":\"201\",\"msg\":\"获取表单信息成功\",\"data\":[{\"name\":\"用户甲\",\"user_id\":\"13996\",\"plan_num\":\"0\",\"visit_time\":\"2022-07-26\",\"visit_num\":\"15\",\"progress\":\"120\"},{\"name\":\"用户甲\",\"user_id\":\"13996\",\"plan_num\":\"0\",\"visit_time\":\"2022-07-26\",\"visit_num\":\"10\",\"progress\":\"20\"},{\"name\":\"用户乙\",\"user_id\":\"3\",\"plan_num\":\"0\",\"visit_time\":\"2022-07-26\",\"visit_num\":\"3\",\"progress\":\"30\"},{\"name\":\"用户丙\",\"user_id\":\"2709\",\"plan_num\":\"0\",\"visit_time\":\"2022-07-26\",\"visit_num\":\"2\",\"progress\":\"50\"},{\"name\":\"用户丁\",\"user_id\":\"7217\",\"plan_num\":\"0\",\"visit_time\":\"2022-07-26\",\"visit_num\":\"1\",\"progress\":\"40\"},{\"name\":\"用户丁\",\"user_id\":\"7217\",\"plan_num\":\"0\",\"visit_time\":\"2022-07-26\",\"visit_num\":\"0\",\"progress\":\"0\"},{\"name\":\"用户戊\",\"user_id\":\"1\",\"plan_num\":\"0\",\"visit_time\":\"2022-07-26\",\"visit_num\":\"0\",\"progress\":\"0\"},{\"name\":\"用户戊\",\"user_id\":\"1\",\"plan_num\":\"0\",\"visit_time\":\"2022-07-26\",\"visit_num\":\"0\",\"progress\":\"0\"},{\"name\":\"用户己\",\"user_id\":\"13108\",\"plan_num\":\"0\",\"visit_time\":\"2022-07-26\",\"visit_num\":\"0\",\"progress\":\"0\"},{\"name\":\"用户庚\",\"user_id\":\"13973\",\"plan_num\":\"0\",\"visit_time\":\"2022-07-26\",\"visit_num\":\"0\",\"progress\":\"0\"},{\"name\":\"测试专属\",\"user_id\":\"9375\",\"plan_num\":\"0\",\"visit_time\":\"2022-07-26\",\"visit_num\":\"0\",\"progress\":\"0\"},{\"name\":\"测试专属\",\"user_id\":\"9375\",\"plan_num\":\"0\",\"visit_time\":\"2022-07-26\",\"visit_num\":\"0\",\"progress\":\"0\"},{\"name\":\"用户辛\",\"user_id\":\"13093\",\"plan_num\":\"0\",\"visit_time\":\"2022-07-26\",\"visit_num\":\"0\",\"progress\":\"0\"},{\"name\":\"用户壬\",\"user_id\":\"13181\",\"plan_num\":\"0\",\"visit_time\":\"2022-07-26\",\"visit_num\":\"0\",\"progress\":\"0\"},{\"name\":\"用户癸\",\"user_id\":\"2681\",\"plan_num\":\"0\",\"visit_time\":\"2022-07-26\",\"visit_num\":\"0\",\"progress\":\"0\"},{\"name\":\"用户子\",\"user_id\":\"2661\",\"plan_num\":\"0\",\"visit_time\":\"2022-07-26\",\"visit_num\":\"0\",\"progress\":\"0\"},{\"name\":\"用户子\",\"user_id\":\"2661\",\"plan_num\":\"0\",\"visit_time\":\"2022-07-26\",\"visit_num\":\"0\",\"progress\":\"0\"},{\"name\":\"用户丑\",\"user_id\":\"2660\",\"plan_num\":\"0\",\"visit_time\":\"2022-07-26\",\"visit_num\":\"0\",\"progress\":\"0\"},{\"name\":\"用户寅\",\"user_id\":\"2\",\"plan_num\":\"0\",\"visit_time\":\"2022-07-26\",\"visit_num\":\"0\",\"progress\":\"0\"}]}";
    /**
     * Reset to an empty list at every redraw, so it never carries bars from an earlier response.
     */
    private List<ProgressBar> listV = new ArrayList<ProgressBar>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_visit_ranking_list);
        initView();
    }


    /**
     * 初始化界面
     */
    private void  initView(){
        mTitle = findViewById(R.id.title);
        mTitle.setText("今日拜访量排行");
        // Rows are added to and cleared from this container, so it must be found before onResume
        // first sends a request.
        rankingContainer = findViewById(R.id.ll1);
    }
    @Override
    protected void onResume() {
        // Runs on every resume, including a return from the detail screen, so the ranking is
        // fetched again each time.
        sendGetChartRequest();
        super.onResume();
    }
    /**
     * 访问网络获取服务器数据
     */
    private void sendGetChartRequest() {

        // Every path below dismisses this dialog, whether the URL is unavailable, the request
        // succeeds or it fails.
        showLoadingDialog("正在加载,请稍后...");
        // A ConcurrentSkipListMap keeps its keys sorted, so the parameters always iterate in key
        // order.
        Map<String, String> params = new ConcurrentSkipListMap<String, String>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        String url = Constants.getTodayVisitRate();
        // A URL equal to the text "false" means no request is sent; the dialog is closed and the
        // method returns.
        if ("false".equals(url)) {
            dismissLoadingDialog();
            return;
        }
        url= Constants.getTodayVisitRate();
        NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                // The body is read here as a single string, and all later parsing works from this
                // copy.
                String result = response.body().string();
                Log.i("code30",result+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String result_code = jsonObject.getString("result_code");
                    // Only "201" is treated as data; this local list shadows the field until the
                    // UI-thread block assigns it.
                    if(result_code.equals("201")){
                        final List<RankingListEntity> list = new ArrayList<RankingListEntity>();
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = (JSONObject) jsonArray.get(i);
                            RankingListEntity entity = new RankingListEntity();
                            entity.setName(obj.getString("name"));
                            entity.setUser_id(obj.getString("user_id"));
                            entity.setPlan_num(obj.getString("plan_num"));
                            entity.setVisit_time(obj.getString("visit_time"));
                            entity.setVisit_num(obj.getString("visit_num"));
                            entity.setProgress(obj.getString("progress"));
                            // Linear search for a matching user_id keeps only the first entry of
                            // each user. Entries for users A, A, B give the rows A (first one) and
                            // B.
                            Boolean isAdd = true;
                            for(int current = 0;current<list.size();current++){
                                if(list.get(current).getUser_id().equals(entity.getUser_id())){
                                    isAdd=false;
                                }
                            }
                            if(isAdd){
                                list.add(entity);
                            }
                            // Integer.parseInt accepts only a plain integer string; other text
                            // throws NumberFormatException, which the JSONException catch below
                            // does not handle.
                            if(i == 0){
                                speedProgress = Integer.parseInt(obj.getString("visit_num"));
                            }
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The field is swapped on the UI thread, so it changes in step
                                // with the views drawn from it.
                                NewVisitRankingListActivity.this.list = list;
                                listV = new ArrayList<ProgressBar>();
                                // Clearing first means a repeated resume replaces the rows instead
                                // of stacking a second copy under the first.
                                rankingContainer.removeAllViews();
                                for (int i = 0; i < list.size(); i++) {
                                    // A failure in one row, such as a non-numeric progress, skips
                                    // that row before addView while the remaining rows are still
                                    // drawn.
                                    try {
                                        View view = View.inflate(NewVisitRankingListActivity.this, R.layout.ranking_list_item, null);

                                        TextView name = view.findViewById(R.id.name);
                                        TextView info = view.findViewById(R.id.info);
                                        TextView num = (TextView) view.findViewById(R.id.num);
                                        TextView remark = (TextView) view.findViewById(R.id.remark);
                                        ProgressBar rankingList = (ProgressBar) view.findViewById(R.id.rankingList);
                                        name.setText(list.get(i).getName());
                                        num.setText(list.get(i).getVisit_num());
                                        // The label shows the raw progress text, so a value of 120
                                        // reads "120%" even though the bar below cannot go past
                                        // its maximum.
                                        remark.setText("今日计划完成率"+list.get(i).getProgress()+"%");
                                        // ProgressBar clamps the value to its range, so a progress
                                        // above the bar's maximum shows as a full bar.
                                        rankingList.setProgress(Integer.parseInt(list.get(i).getProgress()));
                                        // The click handler reads this response's own list by
                                        // this index, so a later response does not change it.
                                        final int finalI = i;
                                        info.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                Bundle bundle = new Bundle();
                                                bundle.putString("Uid", list.get(finalI).getUser_id());
                                                openActivity(NewVisitAdminRecodeActivity.class,bundle);
                                            }
                                        });
                                        rankingContainer.addView(view);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    }else if("203".equals(result_code)){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewVisitRankingListActivity.this);
                            }
                        });
                    }else {
                        // getString throws JSONException if msg is absent; the catch below then
                        // prints it and no toast appears.
                        String msg = jsonObject.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // The dialog was already dismissed at the top of success, so a malformed reply
                    // leaves the screen without rows but not blocked.
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                // On a network failure the rows from any earlier load stay on screen; only a toast
                // asking for a connection is shown.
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
     * 点击返回，关闭当前页面
     */
    public void finishAc(View view) {
        finish();
        // Called after finish so the closing screen uses the left-slide animations instead of the
        // default transition.
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }
}
