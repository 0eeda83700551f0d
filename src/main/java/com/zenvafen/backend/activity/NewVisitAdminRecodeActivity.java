/*
 * Loads one user's visit records for the current day and shows them as expandable rows in up to
 * two sections. initView reads the "Uid" extra and immediately calls sendSearchRequest. That
 * method posts the user id, today's yyyy-MM-dd date and a stored secret, then parses the first
 * data group into list1 and an optional second group into list11. On the UI thread it rebuilds ll2
 * and, only when list11 has entries, reveals and fills ll3. creatView builds one row per entity
 * and picks its container by flag; result code 201 renders, 203 logs out, and any other code shows
 * the server message.
 */
package com.zenvafen.backend.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.NewVisitTodayRecodeEntity;
import com.zenvafen.backend.utils.NetUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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

public class NewVisitAdminRecodeActivity extends BaseActivity{
    private TextView mTitle,Ttitle,Ttitle2,zn,zdy;
    private LinearLayout ll2,ll3;
    private RelativeLayout rl3;
    /**
     * list1 holds the first data group and list11 the second; both are replaced with new lists on
     * each 201 response, before parsing starts.
     */
    private List<NewVisitTodayRecodeEntity> list1 = new ArrayList<>(),list11 = new ArrayList<>();
    /**
     * Header parts taken from the response; week and data_time come only from the first group and
     * are reused in the second section's header.
     */
    private String user_id = "", data_time = "",week = "" ,titleD = "" ,titleD2 = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_visit_admin_recode);
        initView();
    }

    private void initView(){
        // Must be present: a null value would make ConcurrentSkipListMap.put throw in
        // sendSearchRequest.
        user_id = getIntent().getStringExtra("Uid");
        mTitle = findViewById(R.id.title);
        mTitle.setText("拜访进度");
        ll2 = findViewById(R.id.ll2);
        ll3 = findViewById(R.id.ll3);
        rl3 = findViewById(R.id.rl3);
        Ttitle = findViewById(R.id.Ttitle);
        Ttitle2 = findViewById(R.id.Ttitle2);
        zn = findViewById(R.id.zn);
        zdy = findViewById(R.id.zdy);
        sendSearchRequest();
    }

    private void sendSearchRequest(){
        showLoadingDialog("正在查询,请稍后...");
        // ConcurrentSkipListMap keeps the parameters sorted by key and rejects null keys and
        // values.
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("user_id",user_id);
        // Formatted with the device locale and default time zone, so the day requested is the
        // device's current day.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        map.put("date_time",format.format(new Date()));
        String url = "";
        // The string "false" from Constants marks the endpoint as unavailable; the dialog is
        // closed and no request is sent.
        if ("false".equals(Constants.getTodayVisti())){
            dismissLoadingDialog();
            return;
        }else {
            url = Constants.getTodayVisti();
        }
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                // The dialog is dismissed before parsing, so it closes whichever branch follows,
                // including a parse failure; view changes in this callback go through
                // runOnUiThread.
                dismissLoadingDialog();
                String responseStr = response.body().string();
                Log.i("code5",responseStr+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject object = new JSONObject(responseStr);
                    final String code = object.getString("result_code");
                    final String msg = object.getString("msg");
                    if ("201".equals(code)) {
                        // Fresh lists so rows from an earlier response are never mixed into this
                        // one.
                        list1 = new ArrayList<>();list11 = new ArrayList<>();
                        JSONArray jsonArray = object.getJSONArray("data");
                        // An empty data array only shows a toast; rows and headers already on
                        // screen stay as they were.
                        if (jsonArray.length() <= 0){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                }
                            });
                        }else {
                            // Only the first two groups are read; index 0 fills the main section
                            // and also supplies the date and week shown in both headers.
                            JSONObject jsonObject = (JSONObject) jsonArray.get(0);
                            JSONArray cArray = jsonObject.getJSONArray("list");
                            data_time = jsonObject.getString("data_time");
                            week = jsonObject.getString("week");
                            titleD = jsonObject.getString("title");
                            // Every field is read with getString, so a missing key throws
                            // JSONException, which aborts the whole parse and leaves the screen
                            // unchanged.
                            for (int i = 0; i < cArray.length(); i++) {
                                JSONObject cobject = (JSONObject) cArray.get(i);
                                NewVisitTodayRecodeEntity entity = new NewVisitTodayRecodeEntity();
                                entity.setId(cobject.getString("id"));
                                entity.setName(cobject.getString("name"));
                                entity.setState(cobject.getString("state"));
                                entity.setVisit_num(cobject.getString("visit_num"));
                                entity.setIs_clock(cobject.getString("is_clock"));
                                entity.setArrive_time(cobject.getString("arrive_time"));
                                entity.setVisit_result(cobject.getString("visit_result"));
                                entity.setCommunication_content(cobject.getString("communication_content"));
                                entity.setVisit_id(cobject.getString("visit_id"));
                                entity.setIs_edit(cobject.getString("is_edit"));
                                list1.add(entity);
                            }
                            // The second group is optional; a data array of length 1 leaves list11
                            // empty and the second section untouched.
                            if (jsonArray.length() > 1){
                                JSONObject jsonObject11 = (JSONObject) jsonArray.get(1);
                                JSONArray cArray11 = jsonObject11.getJSONArray("list");
                                titleD2 = jsonObject11.getString("title");
                                for (int i = 0; i < cArray11.length(); i++) {
                                    JSONObject cobject11 = (JSONObject) cArray11.get(i);
                                    NewVisitTodayRecodeEntity entity = new NewVisitTodayRecodeEntity();
                                    entity.setId(cobject11.getString("id"));
                                    entity.setName(cobject11.getString("name"));
                                    entity.setState(cobject11.getString("state"));
                                    entity.setVisit_num(cobject11.getString("visit_num"));
                                    entity.setIs_clock(cobject11.getString("is_clock"));
                                    entity.setArrive_time(cobject11.getString("arrive_time"));
                                    entity.setVisit_result(cobject11.getString("visit_result"));
                                    entity.setCommunication_content(cobject11.getString("communication_content"));
                                    entity.setVisit_id(cobject11.getString("visit_id"));
                                    entity.setIs_edit(cobject11.getString("is_edit"));
                                    list11.add(entity);
                                }
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Joins title, week and date with four spaces between each
                                    // part.
                                    Ttitle.setText(titleD+"    "+week+"    "+data_time);
                                    // Cleared before adding so repeated responses do not duplicate
                                    // rows.
                                    ll2.removeAllViews();
                                    for (int i = 0; i < list1.size(); i++) {
                                        creatView(list1,i,0);
                                    }
                                    // The second section's container is cleared, made visible and
                                    // filled only when list11 has entries.
                                    if (list11.size() > 0){
                                        ll3.removeAllViews();
                                        rl3.setVisibility(View.VISIBLE);
                                        ll3.setVisibility(View.VISIBLE);
                                        Ttitle2.setText(titleD2+"    "+week+"    "+data_time);
                                        for (int i = 0; i < list11.size(); i++) {
                                            creatView(list11,i,1);
                                        }
                                    }
                                }
                            });
                        }
                    }else if ("203".equals(code)){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Code 203 hands the activity to BaseActivity's Logout.
                                Logout(NewVisitAdminRecodeActivity.this);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Any other code shows the server's msg text.
                                showToast(msg);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // Parse errors are only logged; the user sees no message.
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                // Transport failures show a prompt to connect to the network; the request is not
                // retried.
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
     * Inflates one item view for list.get(i) and appends it to ll2 when flag is 0, otherwise to
     * ll3. Callers must run it on the UI thread and pass an index inside the list. The click
     * listeners capture list and i, so they read the entity at click time.
     */
    private void creatView(final List<NewVisitTodayRecodeEntity> list, final int i, final int flag) {
        View view = View.inflate(this, R.layout.today_visit_item, null);
        TextView state = view.findViewById(R.id.state);
        TextView Cname = view.findViewById(R.id.Cname);
        TextView is_clock = view.findViewById(R.id.is_clock);
        TextView time = view.findViewById(R.id.time);
        TextView num = view.findViewById(R.id.num);
        TextView info = view.findViewById(R.id.info);
        TextView result = view.findViewById(R.id.result);
        TextView remark = view.findViewById(R.id.remark);
        final ImageView iv1 = view.findViewById(R.id.iv1);
        final ImageView iv2 = view.findViewById(R.id.iv2);
        final RelativeLayout rl1 = view.findViewById(R.id.rl1);
        RelativeLayout rl2 = view.findViewById(R.id.rl2);
        state.setText(list.get(i).getState());
        Cname.setText(list.get(i).getName());
        Cname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the community detail screen with the entity's id as "Cid" and an empty
                // "Uid".
                Bundle bundle = new Bundle();
                bundle.putString("Cid",list.get(i).getId());
                bundle.putString("Uid","");
                openActivity(NewVisitCommunityInfoActivity.class,bundle);
            }
        });
        is_clock.setText(list.get(i).getIs_clock());
        time.setText("打卡时间："+list.get(i).getArrive_time());
        num.setText("拜访："+list.get(i).getVisit_num()+"次");
        // Rows whose clock status equals the literal 已打卡 get the green color, the result and
        // content text, and the expand icon. Any other status is shown in red with the icon
        // hidden, so its detail area cannot be opened.
        if ("已打卡".equals(list.get(i).getIs_clock())){
            is_clock.setTextColor(Color.parseColor("#0da297"));
            result.setText("拜访结果："+list.get(i).getVisit_result());
            remark.setText("拜访内容："+list.get(i).getCommunication_content());
            iv1.setVisibility(View.VISIBLE);
        }else {
            is_clock.setTextColor(Color.parseColor("#fd4e57"));
            iv1.setVisibility(View.GONE);
        }
        // The info view is hidden for every row.
        info.setVisibility(View.GONE);
        // iv1 and iv2 act as a pair: expanding shows rl1 and swaps to iv2, and collapsing hides
        // rl1 and swaps back.
        iv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iv1.setVisibility(View.GONE);
                iv2.setVisibility(View.VISIBLE);
                rl1.setVisibility(View.VISIBLE);
            }
        });
        iv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rl1.setVisibility(View.GONE);
                iv1.setVisibility(View.VISIBLE);
                iv2.setVisibility(View.GONE);
            }
        });
        if (flag == 0) ll2.addView(view); else ll3.addView(view);
    }

    /**
     * Public with a single View parameter, the form a layout's onClick attribute calls; it closes
     * the screen with the finish_left slide animations.
     */
    public void finishAc(View view){
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }
}
