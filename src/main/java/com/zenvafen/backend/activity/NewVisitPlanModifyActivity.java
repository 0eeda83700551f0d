/*
 * Shows and edits one user's visit plan: a list of visit points loaded from the server, a set of
 * approve, reject and edit controls that depends on the plan status, and a second tab with plan
 * settings. On every resume, sendSearchRequest posts the user id, stores the returned plan id and
 * status, replaces the shared static list1 and redraws the rows and controls through
 * runOnUiThread. Approving, rejecting, deleting a point and saving settings each post their own
 * form; all but the settings save run the search again on a 201 code. Every request handler treats
 * 203 as a forced logout and shows the server message for other codes. Approve, reject and delete
 * all send the Pid taken from the latest search.
 */
package com.zenvafen.backend.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.NewVisitPlanEntity;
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
 * One screen with two tabs: the point list with status-driven actions on the left, and the plan
 * settings form on the right.
 */
public class NewVisitPlanModifyActivity extends BaseActivity {

    /**
     * Static, so the loaded points outlive one activity instance and are shared by all of them.
     * sendSearchRequest replaces it with a fresh list on success and finishAc resets it on
     * leaving. The adapter only sees a new list after setDatas is called with it.
     */
    public static List<NewVisitPlanEntity> list1 = new ArrayList<>();
    private TextView mTitle;
    private ImageView title_img;
    private ImageView add_img;
    private LinearLayout mLlEdit;
    private TextView button1;
    private TextView button2;
    private TextView bt_line1;
    private TextView bt_line2;
    private MyAdapter1 myAdapter1;
    private ScrollListView chargeListView;
    private RelativeLayout rlLeft;
    private RelativeLayout rlRight;
    private RelativeLayout rl2;
    private ScrollView scroll;
    private LinearLayout ll2;
    private LinearLayout ll3;
    private TextView peoples;
    private TextView update;
    private TextView yes;
    private TextView no;
    private TextView pass;
    private EditText Bnum;
    private EditText Hnum;
    private RelativeLayout rl;
    /**
     * Uid is the user whose plan is shown; it is sent as user_id or users in every request this
     * screen makes.
     */
    private String Uid = "";
    /**
     * force, visit, back and T seed the settings tab. force "1" selects the forced plan option, T
     * selects the type, and visit and back prefill the two number fields.
     */
    private String force = "";
    private String name = "";
    private String visit = "";
    private String back = "";
    /**
     * Pid and status come from the last successful search; status drives which action controls and
     * row delete buttons are visible.
     */
    private String Pid = "";
    private String status = "";
    /**
     * Text from the reject dialog. It is kept after use and is sent only with a status "2"
     * submission.
     */
    private String reason = "";
    private TextView Bpeople;
    private TextView Btime;
    private TextView info;
    private TextView Ttitle;
    private TextView zn;
    private TextView zdy;
    private RadioGroup plan_type;
    private RadioGroup type;
    private RadioButton plan1;
    private RadioButton plan2;
    private RadioButton type1;
    private RadioButton type2;
    private RelativeLayout rlS2;
    /**
     * Raw type extra; only the value "0" selects type1, and anything else, null included, selects
     * type2.
     */
    private String T = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_visit_plan_modify);
        // No data is loaded here; onResume, which follows onCreate, runs the first search.
        initView();
    }

    private void initView() {
        // getStringExtra returns null for an absent extra. The equals checks below are written
        // constant-first, so a null force or T falls into their else branches.
        Intent intent = getIntent();
        Uid = intent.getStringExtra("Uid");
        force = intent.getStringExtra("force");
        name = intent.getStringExtra("name");
        visit = intent.getStringExtra("visit");
        back = intent.getStringExtra("back");
        T = intent.getStringExtra("type");

        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("计划干预");

        title_img = (ImageView) findViewById(R.id.title_img);
        add_img = (ImageView) findViewById(R.id.add_img);

        title_img.setVisibility(View.GONE);
        add_img.setVisibility(View.VISIBLE);

        mLlEdit = (LinearLayout) findViewById(R.id.ll_edit);
        mLlEdit.setVisibility(View.VISIBLE);
        // Opens the route planning screen with the current user and plan ids. The search in
        // onResume reloads the plan when this screen comes back to the front.
        mLlEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("Uid", Uid);
                bundle.putString("Pid", Pid);
                openActivity(NewVisitRoutePlanActivity1.class, bundle);
            }
        });

        button1 = (TextView) findViewById(R.id.button1);
        button2 = (TextView) findViewById(R.id.button2);
        bt_line1 = (TextView) findViewById(R.id.bt_line1);
        bt_line2 = (TextView) findViewById(R.id.bt_line2);

        chargeListView = (ScrollListView) findViewById(R.id.chargeListView);

        rlLeft = (RelativeLayout) findViewById(R.id.rlLeft);
        rlRight = (RelativeLayout) findViewById(R.id.rlRight);
        rl2 = (RelativeLayout) findViewById(R.id.rl2);
        scroll = (ScrollView) findViewById(R.id.scroll);
        ll2 = (LinearLayout) findViewById(R.id.ll2);
        ll3 = (LinearLayout) findViewById(R.id.ll3);
        peoples = (TextView) findViewById(R.id.peoples);

        update = (TextView) findViewById(R.id.update);
        yes = (TextView) findViewById(R.id.yes);
        no = (TextView) findViewById(R.id.no);
        pass = (TextView) findViewById(R.id.pass);

        Bpeople = (TextView) findViewById(R.id.Bpeople);
        Btime = (TextView) findViewById(R.id.Btime);
        info = (TextView) findViewById(R.id.info);

        Ttitle = (TextView) findViewById(R.id.Ttitle);
        zn = (TextView) findViewById(R.id.zn);
        zdy = (TextView) findViewById(R.id.zdy);
        plan_type = (RadioGroup) findViewById(R.id.plan_type);
        type = (RadioGroup) findViewById(R.id.type);
        plan1 = (RadioButton) findViewById(R.id.plan1);
        plan2 = (RadioButton) findViewById(R.id.plan2);
        type1 = (RadioButton) findViewById(R.id.type1);
        type2 = (RadioButton) findViewById(R.id.type2);
        rlS2 = (RelativeLayout) findViewById(R.id.rlS2);
        Bnum = (EditText) findViewById(R.id.Bnum);
        Hnum = (EditText) findViewById(R.id.Hnum);

        rl = (RelativeLayout) findViewById(R.id.rl);

        peoples.setText(name);

        // The initial radio choices are made before the plan_type listener is attached, so rlS2 is
        // shown or hidden here by hand. For example, force "1" with T "0" checks plan1 and type1
        // and shows rlS2, while any other force checks plan2 and hides it.
        if ("1".equals(force)){
            plan1.setChecked(true);
            rlS2.setVisibility(View.VISIBLE);

            if ("0".equals(T)){
                type1.setChecked(true);
            }else {
                type2.setChecked(true);
            }

        }else {
            plan2.setChecked(true);
            rlS2.setVisibility(View.GONE);
        }

        Bnum.setText(visit);
        Hnum.setText(back);

        // The adapter starts with whatever list1 holds, which is empty on a first opening or after
        // finishAc, until the search completes.
        myAdapter1 = new MyAdapter1();
        myAdapter1.setDatas(list1);
        chargeListView.setAdapter(myAdapter1);

        // Keeps the type choices in rlS2 shown only while the forced plan option plan1 is checked.
        plan_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.plan1:
                        rlS2.setVisibility(View.VISIBLE);
                        break;
                    case R.id.plan2:
                        rlS2.setVisibility(View.GONE);
                        break;
                }
            }
        });

        // Left tab: highlights button1, shows the point list and applies the same status rules as
        // a successful search. Switching back from the settings tab therefore restores the
        // controls for the current status.
        rlLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                button1.setTextColor(Color.rgb(13,162,151));
                button2.setTextColor(Color.rgb(51,51,51));
                if ("0".equals(status)){
                    rl2.setVisibility(View.GONE);
                    ll3.setVisibility(View.GONE);
                    yes.setVisibility(View.GONE);
                    no.setVisibility(View.GONE);
                    pass.setVisibility(View.GONE);
                    mLlEdit.setVisibility(View.GONE);

                }else if ("1".equals(status)){
                    rl2.setVisibility(View.GONE);
                    ll3.setVisibility(View.VISIBLE);
                    yes.setVisibility(View.VISIBLE);
                    no.setVisibility(View.VISIBLE);
                    pass.setVisibility(View.GONE);
                    mLlEdit.setVisibility(View.VISIBLE);
                }else if ("2".equals(status)){
                    rl2.setVisibility(View.GONE);
                    ll3.setVisibility(View.VISIBLE);
                    yes.setVisibility(View.GONE);
                    no.setVisibility(View.GONE);
                    pass.setVisibility(View.VISIBLE);
                    mLlEdit.setVisibility(View.GONE);
                }else {
                    rl2.setVisibility(View.VISIBLE);
                    ll3.setVisibility(View.GONE);
                    yes.setVisibility(View.GONE);
                    no.setVisibility(View.GONE);
                    pass.setVisibility(View.GONE);
                    mLlEdit.setVisibility(View.GONE);
                }

                bt_line1.setVisibility(View.VISIBLE);
                bt_line2.setVisibility(View.GONE);
                // Rebinds the adapter to list1 in case a search replaced the list while the
                // settings tab was showing.
                myAdapter1.setDatas(list1);
                myAdapter1.notifyDataSetChanged();
                scroll.setVisibility(View.VISIBLE);
                ll2.setVisibility(View.GONE);
                // This last assignment decides mLlEdit: it is visible only for status "1", which
                // matches the branches above.
                mLlEdit.setVisibility("1".equals(status) ? View.VISIBLE : View.GONE);
                rl.setVisibility(View.VISIBLE);

            }
        });

        // Right tab: shows the settings panel ll2 and hides the list, action bar, rejection
        // details and edit entry, whatever the status.
        rlRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                button2.setTextColor(Color.rgb(13,162,151));
                button1.setTextColor(Color.rgb(51,51,51));
                bt_line2.setVisibility(View.VISIBLE);
                bt_line1.setVisibility(View.GONE);
                scroll.setVisibility(View.GONE);
                ll2.setVisibility(View.VISIBLE);
                ll3.setVisibility(View.GONE);
                rl2.setVisibility(View.GONE);
                mLlEdit.setVisibility(View.GONE);
                rl.setVisibility(View.GONE);
            }
        });

        // Saves the settings panel values; no search runs afterwards.
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSetRequest();
            }
        });

        // Reject asks for a reason in a dialog that cannot be cancelled. A blank or
        // whitespace-only entry only shows a toast and keeps the dialog open; otherwise the
        // trimmed text is stored in reason and status "2" is submitted.
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(NewVisitPlanModifyActivity.this);
                View inflate = View.inflate(NewVisitPlanModifyActivity.this, R.layout.edit_dialog_l, null);
                builder.setView(inflate);
                builder.setCancelable(false);
                // These locals shadow the activity's yes and no fields and refer to the dialog's
                // own buttons.
                final EditText text = inflate.findViewById(R.id.text);
                final TextView yes = inflate.findViewById(R.id.yes);
                TextView no = inflate.findViewById(R.id.no);
                no.setVisibility(View.VISIBLE);
                final AlertDialog dialog = builder.create();
                dialog.show();
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ("".equals(text.getText().toString().trim())) {
                            showToast("请输入拒绝理由");
                        } else {
                            reason = text.getText().toString().trim();
                            // reason must be set before this call, because sendPlanRequest reads
                            // it while building the form.
                            sendPlanRequest("2");
                            dialog.dismiss();
                        }
                    }
                });
                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

            }
        });

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Approve submits status "1" with no cause.
                sendPlanRequest("1");
            }
        });

    }

    @Override
    protected void onResume() {
        // Runs on first start and on every return to this screen, so the plan is reloaded after
        // coming back from the screens opened here.
        sendSearchRequest();
        super.onResume();
    }

    private void sendSearchRequest() {
        showLoadingDialog("正在查询,请稍后...");
        // ConcurrentSkipListMap keeps the form keys sorted and rejects null values, so a null
        // secret or Uid makes put throw before any request is sent.
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("user_id", Uid);

        // When the URL getter returns the string "false", no request is made and the loading
        // dialog is simply closed.
        if ("false".equals(Constants.getVistiPlan())) {
            dismissLoadingDialog();
            return;
        }

        String url = Constants.getVistiPlan();
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String str = response.body().string();
                // Each raw response body is logged under the tag code30.
                Log.i("code30", str + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jobj = new JSONObject(str);
                    String code = jobj.getString("result_code");
                    final String msg = jobj.getString("msg");
                    // 201 is the success code, 203 logs the user out, and any other code shows the
                    // server's msg.
                    if ("201".equals(code)) {
                        // A new list is built and filled inside the network callback, and is
                        // assigned to list1 together with Pid and status on the UI thread. The
                        // adapter keeps pointing at the previous list until setDatas is called
                        // there, so both steps must stay.
                        final List<NewVisitPlanEntity> newList = new ArrayList<>();
                        // data arrives as a JSON string and is parsed a second time. Each
                        // getString below throws JSONException on a missing key, which skips the
                        // screen update and lands in the catch.
                        JSONObject object = new JSONObject(jobj.getString("data"));
                        JSONArray array = object.getJSONArray("list");

                        final String newPid = object.getString("id");
                        object.getString("user_id");
                        final String newStatus = object.getString("status");
                        final String titleT = object.getString("title");

                        final String audit_time = object.getString("audit_time");
                        final String cause = object.getString("cause");
                        final String nameT = object.getString("name");

                        // On an empty point list, only the toast, the cleared rows and the title
                        // are updated. Pid and status are replaced too, but the
                        // status-driven visibility and rejection details keep their previous
                        // state.
                        if (array.length() <= 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    list1 = newList;
                                    Pid = newPid;
                                    status = newStatus;
                                    showToast("没有查询到数据");
                                    myAdapter1.setDatas(list1);
                                    myAdapter1.notifyDataSetChanged();
                                    Ttitle.setText(name+titleT);
                                }
                            });
                        } else {
                            // Each point keeps its ids, name, address parts, state and
                            // coordinates. The rows show state, name and address, and uid is the
                            // value that delete and submit send.
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object1 = (JSONObject) array.get(i);
                                NewVisitPlanEntity entity = new NewVisitPlanEntity();
                                entity.setId(object1.getString("id"));
                                entity.setUid(object1.getString("uid"));
                                entity.setName(object1.getString("name"));
                                entity.setProvince(object1.getString("province"));
                                entity.setCity(object1.getString("city"));
                                entity.setArea(object1.getString("area"));
                                entity.setState(object1.getString("state"));
                                entity.setLatitude(object1.getString("latitude"));
                                entity.setLongitude(object1.getString("longitude"));
                                newList.add(entity);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // The title is the name extra followed by the plan title from
                                    // the response.
                                    Ttitle.setText(name+titleT);

                                    list1 = newList;
                                    Pid = newPid;
                                    status = newStatus;

                                    // Status "0" hides every action control. "1" shows approve and
                                    // reject plus the edit entry, and "2" shows pass. Any other
                                    // value shows the rejection panel, filled with the rejecting
                                    // admin's name, the audit time and the cause.
                                    if ("0".equals(status)){
                                        rl2.setVisibility(View.GONE);
                                        ll3.setVisibility(View.GONE);
                                        yes.setVisibility(View.GONE);
                                        no.setVisibility(View.GONE);
                                        pass.setVisibility(View.GONE);
                                        mLlEdit.setVisibility(View.GONE);

                                    }else if ("1".equals(status)){
                                        rl2.setVisibility(View.GONE);
                                        ll3.setVisibility(View.VISIBLE);
                                        yes.setVisibility(View.VISIBLE);
                                        no.setVisibility(View.VISIBLE);
                                        pass.setVisibility(View.GONE);
                                        mLlEdit.setVisibility(View.VISIBLE);
                                    }else if ("2".equals(status)){
                                        rl2.setVisibility(View.GONE);
                                        ll3.setVisibility(View.VISIBLE);
                                        yes.setVisibility(View.GONE);
                                        no.setVisibility(View.GONE);
                                        pass.setVisibility(View.VISIBLE);
                                        mLlEdit.setVisibility(View.GONE);
                                    }else {
                                        rl2.setVisibility(View.VISIBLE);
                                        ll3.setVisibility(View.GONE);
                                        yes.setVisibility(View.GONE);
                                        no.setVisibility(View.GONE);
                                        pass.setVisibility(View.GONE);
                                        mLlEdit.setVisibility(View.GONE);
                                        Bpeople.setText("驳回管理员："+nameT);
                                        Btime.setText("驳回时间："+audit_time);
                                        info.setText(cause);
                                    }

                                    // getView reads status, so refreshing after status is set
                                    // makes the row delete buttons follow the new status.
                                    myAdapter1.setDatas(list1);
                                    myAdapter1.notifyDataSetChanged();
                                }
                            });
                        }

                    } else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A 203 code ends the session through Logout, run on the UI
                                // thread.
                                Logout(NewVisitPlanModifyActivity.this);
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
                    // A malformed or incomplete response is logged and reported. The loading
                    // dialog was already dismissed, and the screen keeps its previous state.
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
                // A network failure closes the dialog and shows a connection toast; list1, Pid and
                // status stay unchanged.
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
     * Removes one point, identified by its uid, from plan Pid. On 201 it runs sendSearchRequest
     * again, which reloads list1 and the rows, and no server message is shown.
     */
    private void sendDelRequest(String uid) {
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("plan_id", Pid);
        map.put("uid", uid);
        map.put("user_id", Uid);

        if ("false".equals(Constants.getCancelVistiPlan())) {
            dismissLoadingDialog();
            return;
        }

        String url = Constants.getCancelVistiPlan();
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String str = response.body().string();
                Log.i("code30", str + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jobj = new JSONObject(str);
                    String code = jobj.getString("result_code");
                    final String msg = jobj.getString("msg");
                    if ("201".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                sendSearchRequest();
                            }
                        });
                    } else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewVisitPlanModifyActivity.this);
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
                    // A malformed response is only printed. The loading dialog is already closed
                    // and no toast is shown.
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
     * Submits a review status for plan Pid together with every point uid currently in list1. str
     * is "1" from approve or "2" from reject.
     */
    private void sendPlanRequest(String str) {
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("user_id", Uid);
        map.put("plan_id", Pid);
        String s1 = "";
        // Joins the uids with commas and no trailing comma. Uids a, b and c give "a,b,c", a single
        // uid gives just that uid, and an empty list leaves s1 empty.
        for (int i = 0; i < list1.size(); i++) {
            if (i == list1.size() - 1) {
                s1 = s1 + list1.get(i).getUid();
            } else {
                s1 = s1 + list1.get(i).getUid() + ",";
            }
        }
        map.put("plan_point_uid", s1);
        map.put("status", str);
        // cause is sent only with a rejection ("2") and a non-empty reason. Only the reject dialog
        // sets reason.
        if ("2".equals(str) && !"".equals(reason)){
            map.put("cause", reason);
        }

        if ("false".equals(Constants.getSubmitVistiPlan())) {
            dismissLoadingDialog();
            return;
        }

        String url = Constants.getSubmitVistiPlan();
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String str = response.body().string();
                Log.i("code30", str + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jobj = new JSONObject(str);
                    String code = jobj.getString("result_code");
                    final String msg = jobj.getString("msg");
                    // On success the server message is shown and the plan is searched again, so
                    // the status and controls update.
                    if ("201".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                                sendSearchRequest();
                            }
                        });
                    } else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewVisitPlanModifyActivity.this);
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
                    // A malformed response is only printed; no toast is shown and no search runs.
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
     * Sends the settings tab for user Uid: the force choice, the type only when forced, and the
     * two count fields as trimmed text, with no local check that they are numbers.
     */
    private void sendSetRequest() {
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));

        // For example, plan1 with type2 checked sends is_force "1" and type "1", while plan2 sends
        // is_force "0" and no type key at all.
        if (plan_type.getCheckedRadioButtonId() == plan1.getId()){
            map.put("is_force", "1");

            if (type.getCheckedRadioButtonId() == type1.getId()){
                map.put("type", "0");
            }else {
                map.put("type", "1");
            }

        }else {
            map.put("is_force", "0");
        }

        map.put("users", Uid);
        map.put("visit_num", Bnum.getText().toString().trim());
        map.put("back_num", Hnum.getText().toString().trim());

        if ("false".equals(Constants.getPlanSetting())) {
            dismissLoadingDialog();
            return;
        }

        String url = Constants.getPlanSetting();
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String str = response.body().string();
                Log.i("code30", str + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jobj = new JSONObject(str);
                    String code = jobj.getString("result_code");
                    final String msg = jobj.getString("msg");
                    // Success only shows the server message; the settings fields keep what the
                    // user typed.
                    if ("201".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                            }
                        });
                    } else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewVisitPlanModifyActivity.this);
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
     * Clears the shared list1 so the next opening starts with no rows, then closes the screen with
     * the finish_left animations.
     */
    public void finishAc(View view) {
        list1 = new ArrayList<>();
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }

    /**
     * Renders the points as visit_plan_item rows. setDatas only swaps the reference, so callers
     * must follow it with notifyDataSetChanged.
     */
    class MyAdapter1 extends BaseAdapter {

        private List<NewVisitPlanEntity> list;

        public void setDatas(List<NewVisitPlanEntity> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // getCount dereferences list, so setDatas must be called before the adapter is
            // attached, as initView does.
            return list.size();
        }

        @Override
        public NewVisitPlanEntity getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Each row is inflated once and its views are cached in a ViewHolder tag. Recycled
            // rows reuse that holder, so every text and listener is set again below for the new
            // position.
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(),
                        R.layout.visit_plan_item, null);
                viewHolder = new ViewHolder();
                viewHolder.number = convertView.findViewById(R.id.number);
                viewHolder.state = convertView.findViewById(R.id.state);
                viewHolder.Cname = convertView.findViewById(R.id.Cname);
                viewHolder.address = convertView.findViewById(R.id.address);
                viewHolder.del = convertView.findViewById(R.id.del);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Rows are numbered from one, so position 0 shows "1".
            viewHolder.number.setText("" + (position + 1));
            viewHolder.state.setText(list.get(position).getState());
            viewHolder.Cname.setText(list.get(position).getName());
            // Province, city and area are joined with no separator.
            viewHolder.address.setText(list.get(position).getProvince()
                    + list.get(position).getCity()
                    + list.get(position).getArea());

            // Opens the community details for this point by its id, passing an empty Uid.
            viewHolder.Cname.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("Cid", list.get(position).getId());
                    bundle.putString("Uid","");
                    openActivity(NewVisitCommunityInfoActivity.class, bundle);
                }
            });

            // Delete is shown only while the plan status is "1", the same status that shows
            // approve and reject.
            if ("0".equals(status)){
                viewHolder.del.setVisibility(View.GONE);
            }else if ("1".equals(status)){
                viewHolder.del.setVisibility(View.VISIBLE);
            }else if ("2".equals(status)){
                viewHolder.del.setVisibility(View.GONE);
            }else {
                viewHolder.del.setVisibility(View.GONE);
            }

            viewHolder.del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The uid is read from list1 rather than from the adapter's list; they are the
                    // same object because every setDatas call passes list1.
                    sendDelRequest(list1.get(position).getUid());
                }
            });

            return convertView;
        }
    }

    /**
     * Holds one row's views between getView calls, so findViewById runs only when a row is first
     * inflated.
     */
    class ViewHolder {
        TextView number;
        TextView state;
        TextView Cname;
        TextView address;
        TextView del;
    }
}
