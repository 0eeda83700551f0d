/*
 * Shows one community's detail record for a visit and lets the user act on it. initView reads the
 * "Cid" and "Uid" extras and wires the buttons. It then calls sendChargeRecordRequest, which posts
 * to the details endpoint and stores uid, visti_id and is_collect for later clicks. On the UI
 * thread it sets which action buttons show and inflates one collapsible section per info group,
 * plus a final visit-record section; creatoutView and creatInnerView2 fill each section. The other
 * requests stop the talks, add or remove the collection mark, or add a plan. Each of them ends in
 * a UI update, a toast, or Logout when the server returns "203".
 */
package com.zenvafen.backend.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.NewVisitEntity;
import com.zenvafen.backend.ui.ScrollGridView;
import com.zenvafen.backend.utils.NetUtils;
import com.zenvafen.backend.utils.ShowBigPhoto;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拜访页面小区信息
 */
public class NewVisitCommunityInfoActivity extends BaseActivity {

    /**
     * Header title; initView sets it to the fixed text "社区信息".
     */
    private TextView mTitle;
    /**
     * Community id from the "Cid" extra; it is sent as "id", "library_ids" or "library_id"
     * depending on the request.
     */
    private String id="";
    /**
     * Sections built from the detail response: one per library_info entry, then a last entry named
     * "拜访信息" holding visit_list, whose name creatoutView checks to choose the record layout.
     */
    private List<NewVisitEntity> list=new ArrayList<>();
    private LinearLayout ll1,collect,ll3;
    /**
     * Reassigned for every photo field rendered, so it only ever refers to the most recently built
     * grid adapter.
     */
    private GridViewAddImgesAdpter gridViewAddImgesAdpter1;
    /**
     * Image rows for the photo field being built; each map holds a "path" URL, and a fresh list is
     * made per field so adapters built earlier keep their own rows.
     */
    private List<Map<String, Object>> datas1 = new ArrayList<>();
    /**
     * User id from the "Uid" extra, sent as "user_id" only by the detail request; it is separate
     * from the lowercase uid returned by the server.
     */
    private String Uid="";
    /**
     * civ1 is shown when the community is not collected and adds it on tap; civ2 is shown when it
     * is collected and removes it on tap.
     */
    private ImageView civ1,civ2;
    /**
     * Set from the detail response; "0" selects civ1 (not collected), anything else selects civ2.
     */
    private String is_collect="";
    /**
     * Set from the detail response and passed as "Tid" when the yes button opens
     * NewCreatVisitActivity.
     */
    private String visti_id="";
    /**
     * fold is the expand-all/collapse-all toggle whose label switches between "展开" and "收起"; the
     * others are the action-bar buttons and the hint text.
     */
    private TextView no,yes,add,text,fold;
    /**
     * listL, listD and listU are parallel: index i in each refers to the same section's body, down
     * arrow and up arrow, so they must be filled together in the same order.
     */
    private List<LinearLayout> listL=new ArrayList<>();
    private List<ImageView> listD=new ArrayList<>();
    private List<ImageView> listU=new ArrayList<>();
    /**
     * Set from the "uid" field of the detail response and sent as "plan_point_uid" by
     * sendPlanRequest; it is only assigned when that response succeeds.
     */
    private String uid="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base class is set up before the layout is inflated and the views are looked up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_visit_community_info);
        initView();
    }

    /**
     * The listeners are attached before the detail request starts, and that request is made last.
     * Until its response arrives the section lists are empty, so tapping fold before then only
     * changes the label.
     */
    private void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("社区信息");
        Intent intent=getIntent();
        id=intent.getStringExtra("Cid");
        Uid=intent.getStringExtra("Uid");
        ll1=(LinearLayout)findViewById(R.id.ll1);
        collect=(LinearLayout)findViewById(R.id.collect);
        ll3=(LinearLayout)findViewById(R.id.ll3);
        text=(TextView)findViewById(R.id.text);
        no=(TextView)findViewById(R.id.no);
        yes=(TextView)findViewById(R.id.yes);
        add=(TextView)findViewById(R.id.add);
        civ1=(ImageView)findViewById(R.id.civ1);
        civ2=(ImageView)findViewById(R.id.civ2);
        fold=(TextView)findViewById(R.id.fold);
        fold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the label reads "展开" (expand), every section body is shown with its up
                // arrow; otherwise every body is hidden with its down arrow. For example, with 3
                // sections and the label "展开", all 3 open and the label becomes "收起".
                if("展开".equals(fold.getText())){
                    fold.setText("收起");
                    for(int i=0;i<listL.size();i++){
                        listL.get(i).setVisibility(View.VISIBLE);
                        listD.get(i).setVisibility(View.GONE);
                        listU.get(i).setVisibility(View.VISIBLE);
                    }
                }else{
                    fold.setText("展开");
                    for(int i=0;i<listL.size();i++){
                        listL.get(i).setVisibility(View.GONE);
                        listD.get(i).setVisibility(View.VISIBLE);
                        listU.get(i).setVisibility(View.GONE);
                    }
                }
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stop request runs only if the user confirms with "是"; "否" just closes the
                // dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(NewVisitCommunityInfoActivity.this);
                builder.setIcon(R.mipmap.logo);
                builder.setTitle("终止洽谈");
                builder.setMessage("是否终止洽谈！");
                builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendStopRequest();
                    }
                });
                builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //是 继续进行
                Bundle bundle=new Bundle();
                // The yes button only becomes visible inside the detail-response success path, so
                // visti_id has been filled from the server by the time it can be tapped.
                bundle.putString("Tid",visti_id);
                openActivity(NewCreatVisitActivity.class,bundle);
            }
        });
        // add is shown for library_state "0" or "6", and for other non-"1" states when is_self is
        // not "0"; a successful plan request hides it again.
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //添加洽谈计划
                sendPlanRequest();
            }
        });
        civ1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //加入收藏
                sendAddRecordRequest();
            }
        });
        civ2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //移除收藏
                sendDelRecordRequest();
            }
        });
        // The detail load runs last, so the views and listeners it relies on already exist when
        // its callback updates them.
        sendChargeRecordRequest();
    }

    /**
     * Posts secret and id to the termination endpoint. "205" closes this screen, "203" logs out,
     * and any other code toasts the server's msg. A network failure shows a connect-to-network
     * toast.
     */
    private void sendStopRequest(){
        showLoadingDialog("正在查询,请稍后...");
        // A ConcurrentSkipListMap keeps the parameters ordered by key, so they are iterated
        // alphabetically.
        Map<String, String> params = new ConcurrentSkipListMap<String, String>();
        // Each request in this class sends the value stored under "md5" in the "settings"
        // preferences as "secret".
        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("id",id);
        // A getter value of "false" means the feature is not granted. The toast says so, and the
        // loading dialog shown just above must be dismissed before returning, since no callback
        // will run.
        if("false".equals(Constants.getTerminationTalk())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url =Constants.getTerminationTalk();
        NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                // Dismissing first clears the dialog for every outcome, including a body that
                // fails to parse.
                dismissLoadingDialog();
                // OkHttp's body string() consumes the stream, so the text is read once into result
                // and reused.
                String result = response.body().string();
                Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject object = new JSONObject(result);
                    String result_code = object.getString("result_code");
                    // This endpoint signals success with "205", unlike the other requests here,
                    // which check "201".
                    if ("205".equals(result_code)) {
                        //成功
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Closing the activity returns the user to the previous screen
                                // once the talks are stopped.
                                finish();
                            }
                        });
                    } else if ("203".equals(result_code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewVisitCommunityInfoActivity.this);
                            }
                        });
                    }else {
                        // msg is read only in the failure branch; if it is missing, the
                        // JSONException is caught and no toast appears.
                        final String msg = object.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // A malformed body is only printed; the user sees nothing, but the dialog has
                    // already been dismissed.
                    e.printStackTrace();
                }
            }
            @Override
            public void failed(Call call, IOException e) {
                // The dialog is cleared before the toast so the screen is not left blocked after a
                // network failure.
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
     * Marks the community as collected by posting its id as "library_ids". On "201" the icons swap
     * so civ2 (remove) shows. Unlike the stop and detail requests, a "false" permission getter
     * returns without a toast.
     */
    private void sendAddRecordRequest(){
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> params = new ConcurrentSkipListMap<String, String>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("library_ids",id);
        if("false".equals(Constants.getAddCollect())){
            dismissLoadingDialog();
            return;
        }
        String url =Constants. getAddCollect();
        NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
               dismissLoadingDialog();
                String result = response.body().string();
                Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject object = new JSONObject(result);
                    String result_code = object.getString("result_code");
                    // msg is read before the code is checked, so a response without msg throws and
                    // skips even the success branch, leaving the icons unchanged.
                    final String msg = object.getString("msg");
                    if ("201".equals(result_code)) {
                        //成功
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The swap keeps exactly one of civ1 and civ2 visible, matching
                                // the new collected state.
                                civ2.setVisibility(View.VISIBLE);
                                civ1.setVisibility(View.GONE);
                                showToast(msg);
                            }
                        });
                    } else if ("203".equals(result_code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewVisitCommunityInfoActivity.this);
                            }
                        });
                    }else {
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
     * Removes the collection mark by posting the id as "library_id" (singular, unlike the add
     * request). On "201" it swaps the icons back so civ1 (add) shows.
     */
    private void sendDelRecordRequest(){
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> params = new ConcurrentSkipListMap<String, String>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("library_id",id);
        if("false".equals(Constants.getDelCollect())){
            dismissLoadingDialog();
            return;
        }
        String url =Constants.getDelCollect();
        NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String result = response.body().string();
                Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject object = new JSONObject(result);
                    String result_code = object.getString("result_code");
                    final String msg = object.getString("msg");
                    if ("201".equals(result_code)) {
                        //成功
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The reverse swap of the add request, returning the screen to the
                                // not-collected state.
                                civ2.setVisibility(View.GONE);
                                civ1.setVisibility(View.VISIBLE);
                                showToast(msg);
                            }
                        });
                    } else if ("203".equals(result_code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewVisitCommunityInfoActivity.this);
                            }
                        });
                    }else {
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
     * Adds a visit plan for the uid taken from the detail response, with "is_custom" fixed at "0".
     * On "201" it shows msg and hides add.
     */
    private void sendPlanRequest(){
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> params = new ConcurrentSkipListMap<String, String>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        // uid is the server-returned id, not the "Uid" extra; add only becomes visible after the
        // detail response that sets it.
        params.put("plan_point_uid",uid);
        params.put("is_custom","0");
        if("false".equals(Constants.getAddVistiPlanStaff())){
            dismissLoadingDialog();
            return;
        }
        String url =Constants.getAddVistiPlanStaff();
        NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String result = response.body().string();
                Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject object = new JSONObject(result);
                    String result_code = object.getString("result_code");
                    final String msg = object.getString("msg");
                    if ("201".equals(result_code)) {
                        //成功
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                                // Hiding add after success keeps the same plan from being
                                // submitted again from this screen.
                                add.setVisibility(View.GONE);
                            }
                        });
                    } else if ("203".equals(result_code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewVisitCommunityInfoActivity.this);
                            }
                        });
                    }else {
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
     * Loads the community detail and builds the whole screen from it. It reads the state fields,
     * stores uid, visti_id and is_collect for the button handlers, and turns library_info plus
     * visit_list into sections. All view work is posted to the UI thread.
     */
    private void sendChargeRecordRequest(){
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> params = new ConcurrentSkipListMap<String, String>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("id",id);
        // The detail request is the only one that sends the caller's "Uid" extra.
        params.put("user_id",Uid);
        if("false".equals(Constants.getCommunityDetailsT())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url =Constants.getCommunityDetailsT();
        NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String result = response.body().string();
                Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject object = new JSONObject(result);
                    String result_code = object.getString("result_code");
                    if ("201".equals(result_code)) {
                        //成功
                        JSONObject data=new JSONObject(object.getString("data"));
                        // Each of these keys is read with a throwing getter, so if any one is
                        // missing the JSONException skips all rendering and the fields read so far
                        // keep their values.
                        String library_state=data.getString("library_state");
                        uid=data.getString("uid");
                        String is_self=data.getString("is_self");
                        String protect_end_time=data.getString("protect_end_time");
                        JSONArray library_info=data.getJSONArray("library_info");
                        visti_id=data.getString("visti_id");
                        is_collect=data.getString("is_collect");
                        JSONArray visit_list=data.getJSONArray("visit_list");
                        // An empty library_info only shows a toast. No sections are built, even
                        // when visit_list has entries, and the action bar stays as the layout left
                        // it.
                        if(library_info.length()<=0){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到展示数据");
                                }
                            });

                        }else {
                            // Each library_info entry becomes a section titled by its "title" and
                            // holding its "option_data" array; the visit records are appended last
                            // under "拜访信息".
                            list=new ArrayList<NewVisitEntity>();
                            for (int i = 0; i < library_info.length(); i++) {
                                JSONObject detail = (JSONObject) library_info.get(i);
                                NewVisitEntity entity = new NewVisitEntity();
                                entity.setName(detail.getString("title"));
                                entity.setData(detail.getJSONArray("option_data"));
                                list.add(entity);
                            }
                            NewVisitEntity entity = new NewVisitEntity();
                            entity.setName("拜访信息");
                            entity.setData(visit_list);
                            list.add(entity);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // When the stored "sign" is "self", both the action bar and
                                    // the collect icons are hidden, and the state checks below are
                                    // skipped.
                                    if("self".equals(getStringSharePreferences("settings", "sign"))){
                                        ll3.setVisibility(View.GONE);
                                        collect.setVisibility(View.GONE);
                                    }else{
                                        collect.setVisibility(View.VISIBLE);
                                        if("0".equals(is_collect)){
                                            civ1.setVisibility(View.VISIBLE);
                                            civ2.setVisibility(View.GONE);
                                        }else{
                                            civ1.setVisibility(View.GONE);
                                            civ2.setVisibility(View.VISIBLE);
                                        }
                                        // States "0" and "6" show the check-in hint and only the
                                        // add-plan button.
                                        if("0".equals(library_state)||"6".equals(library_state)){
                                            text.setVisibility(View.VISIBLE);
                                            text.setText("温馨提示：本小区可进行拜访打卡");
                                            ll3.setVisibility(View.VISIBLE);
                                            add.setVisibility(View.VISIBLE);
                                            yes.setVisibility(View.GONE);
                                            no.setVisibility(View.GONE);
                                        }else if("1".equals(library_state)){//保护期
                                            if("0".equals(is_self)){
                                                text.setVisibility(View.VISIBLE);
                                                text.setText("温馨提示：本小区处于保护期(预计"+protect_end_time+"结束)");
                                                ll3.setVisibility(View.GONE);
                                            }else{
                                                text.setVisibility(View.INVISIBLE);
                                                ll3.setVisibility(View.VISIBLE);
                                                add.setVisibility(View.GONE);
                                                yes.setVisibility(View.VISIBLE);
                                                no.setVisibility(View.VISIBLE);
                                            }
                                        }else{
                                            // In every other state the hint is INVISIBLE, keeping
                                            // its space. is_self "0" hides the action bar;
                                            // otherwise only add shows.
                                            text.setVisibility(View.INVISIBLE);
                                            if("0".equals(is_self)){
                                                ll3.setVisibility(View.GONE);
                                            }else{
                                                ll3.setVisibility(View.VISIBLE);
                                                add.setVisibility(View.VISIBLE);
                                                yes.setVisibility(View.GONE);
                                                no.setVisibility(View.GONE);
                                            }
                                        }
                                    }
                                    // Fresh lists make the indices match exactly the sections
                                    // built below, so the fold toggle and the setLaunch/setFlod
                                    // checks see only this batch.
                                    listL=new ArrayList<>();
                                    listD=new ArrayList<>();
                                    listU=new ArrayList<>();
                                    for(int i=0;i<list.size();i++){
                                        // One visit_adapter row per section. The local ll3 is the
                                        // section body inside that row and hides the activity's
                                        // action-bar field of the same name within this loop.
                                        View  view  = View.inflate(NewVisitCommunityInfoActivity.this, R.layout.visit_adapter, null);
                                        final LinearLayout ll3=(LinearLayout)view.findViewById(R.id.ll3);
                                        TextView title=(TextView)view.findViewById(R.id.title2);
                                        final ImageView up=(ImageView)view.findViewById(R.id.up);
                                        final ImageView down=(ImageView)view.findViewById(R.id.down);
                                        title.setText(list.get(i).getName());
                                        final JSONArray data=(JSONArray)list.get(i).getData();
                                        // The first section starts expanded and the rest
                                        // collapsed.
                                        if(i==0){
                                            up.setVisibility(View.VISIBLE);
                                            down.setVisibility(View.GONE);
                                            ll3.setVisibility(View.VISIBLE);
                                        }else{
                                            up.setVisibility(View.GONE);
                                            down.setVisibility(View.VISIBLE);
                                            ll3.setVisibility(View.GONE);
                                        }
                                        // A title tap toggles its own section, then updates the
                                        // fold label. For example, with 2 sections and only the
                                        // first open, opening the second makes setLaunch return
                                        // true, so the label becomes "收起"; closing both makes
                                        // setFlod true, giving "展开".
                                        title.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if(down.getVisibility()==View.VISIBLE){
                                                    down.setVisibility(View.GONE);
                                                    up.setVisibility(View.VISIBLE);
                                                    ll3.setVisibility(View.VISIBLE);
                                                    if(setLaunch()){
                                                        fold.setText("收起");
                                                    }
                                                }else{
                                                    down.setVisibility(View.VISIBLE);
                                                    up.setVisibility(View.GONE);
                                                    ll3.setVisibility(View.GONE);
                                                    if(setFlod()){
                                                        fold.setText("展开");
                                                    }
                                                }
                                            }
                                        });
                                        // The body is filled before the row is added. Passing i
                                        // lets creatoutView look up this section's name.
                                        creatoutView(data,ll3,i);
                                        ll1.addView(view);
                                        // Appending to all three lists in the same step keeps
                                        // index i pointing at the same section in each.
                                        listL.add(ll3);
                                        listD.add(down);
                                        listU.add(up);
                                    }
                                }
                            });
                        }
                    } else if ("203".equals(result_code)) {
                        // "203" from the detail endpoint logs the user out instead of rendering.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewVisitCommunityInfoActivity.this);
                            }
                        });
                    }else {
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
     * Returns true only if no section body is GONE, so every section is open; with no sections the
     * loop never runs and it returns true. Example: bodies VISIBLE, GONE, VISIBLE give false.
     */
    private Boolean setLaunch(){
        Boolean xz=true;
        for(int i=0;i<listL.size();i++){
            if(View.GONE==listL.get(i).getVisibility()){
                xz=false;
            }
        }
        return xz;
    }

    /**
     * Returns true only if no section body is VISIBLE; a body that is INVISIBLE counts as closed
     * here. Example: bodies GONE, GONE give true.
     */
    private Boolean setFlod(){
        Boolean xz=true;
        for(int i=0;i<listL.size();i++){
            if(View.VISIBLE==listL.get(i).getVisibility()){
                xz=false;
            }
        }
        return xz;
    }


    /**
     * 子集
     */
    private void creatInnerView2(LinearLayout ll,JSONObject data,String result){
        // Fills ll with the child fields of the option field data whose "value" equals result.
        // Each child is rendered read-only in the layout chosen by its field_type. A JSON error
        // stops the remaining children, but rows already added stay.
        try {
            // When subset_data is not the empty string it is read as an array; otherwise ll is
            // left untouched.
            if(!"".equals(data.getString("subset_data"))) {
                // Clearing first means calling this again for the same ll rebuilds the children
                // instead of adding duplicates; creatoutView relies on this because it calls the
                // method once per option.
                ll.removeAllViews();
                JSONArray subset_data = data.getJSONArray("subset_data");
                for (int i = 0; i < subset_data.length(); i++) {
                    JSONObject dataT = (JSONObject) subset_data.get(i);
                    // Each subset entry carries a "value" naming the parent option it belongs to,
                    // plus a "field" text that is parsed into the child field's own description.
                    JSONObject dataM = new JSONObject(dataT.getString("field"));
                    // Only children tied to the selected parent value are shown. For example, with
                    // result "2" and entries valued "1" and "2", only the second is rendered.
                    if (result.equals(dataT.getString("value"))) {
                        // Types "1", "5", "7", "9" and "12" share the plain disabled EditText
                        // layout showing value followed by unit.
                        if ("1".equals(dataM.getString("field_type")) || "5".equals(dataM.getString("field_type")) ||
                                "7".equals(dataM.getString("field_type")) || "9".equals(dataM.getString("field_type")) || "12".equals(dataM.getString("field_type"))) {
                            View view = View.inflate(this, R.layout.visit_editview, null);
                            EditText info = (EditText) view.findViewById(R.id.info);
                            TextView name = (TextView) view.findViewById(R.id.text1);
                            name.setText(dataM.getString("field_name"));
                            info.setText(dataM.getString("value") + dataM.getString("unit"));
                            info.setHint("");
                            info.setEnabled(false);
                            ll.addView(view);
                        } else if ("2".equals(dataM.getString("field_type")) || "3".equals(dataM.getString("field_type"))) {
                            View view = View.inflate(this, R.layout.visit_editview, null);
                            EditText info = (EditText) view.findViewById(R.id.info);
                            TextView name = (TextView) view.findViewById(R.id.text1);
                            name.setText(dataM.getString("field_name"));
                            JSONArray option_data = dataM.getJSONArray("option_data");
                            for (int j = 0; j < option_data.length(); j++) {
                                JSONObject option = (JSONObject) option_data.get(j);
                                if (dataM.getString("value").equals(option.getString("value"))) {
                                    info.setText(option.getString("name") + dataM.getString("unit"));
                                }
                            }
                            info.setHint("");
                            info.setEnabled(false);
                            ll.addView(view);
                        } else if ("4".equals(dataM.getString("field_type"))) {
                            View view = View.inflate(this, R.layout.visit_editview_l, null);
                            EditText info = (EditText) view.findViewById(R.id.info);
                            TextView name = (TextView) view.findViewById(R.id.text1);
                            name.setText(dataM.getString("field_name"));
                            info.setText(dataM.getString("value") + dataM.getString("unit"));
                            info.setHint("");
                            info.setEnabled(false);
                            ll.addView(view);
                        } else if ("6".equals(dataM.getString("field_type")) || "13".equals(dataM.getString("field_type"))) {
                            View view = View.inflate(this, R.layout.visit_photo, null);
                            ScrollGridView info = (ScrollGridView) view.findViewById(R.id.grid1);
                            TextView name = (TextView) view.findViewById(R.id.text1);
                            name.setText(dataM.getString("field_name"));
                            JSONArray option_data = dataM.getJSONArray("value");
                            datas1 = new ArrayList<>();
                            for (int j = 0; j < option_data.length(); j++) {
                                JSONObject option = (JSONObject) option_data.get(j);
                                Map<String, Object> map = new HashMap<>();
                                map.put("path", option.getString("url"));
                                datas1.add(map);
                            }
                            // An adapter is attached only when there is at least one image;
                            // otherwise the grid stays empty.
                            if (option_data.length() > 0) {
                                gridViewAddImgesAdpter1 = new GridViewAddImgesAdpter(datas1, this);
                                info.setAdapter(gridViewAddImgesAdpter1);
                            }
                            ll.addView(view);
                        } else if ("8".equals(dataM.getString("field_type"))) {
                            View view = View.inflate(this, R.layout.visit_editview_n, null);
                            EditText info = (EditText) view.findViewById(R.id.info);
                            TextView name = (TextView) view.findViewById(R.id.text1);
                            name.setText(dataM.getString("field_name"));
                            info.setText(dataM.getString("value") + dataM.getString("unit"));
                            info.setHint("");
                            info.setEnabled(false);
                            ll.addView(view);
                        }
                    }
                }
            }
        }  catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 主集
     */
    private void creatoutView(JSONArray date,LinearLayout ll,int number){
        // Each entry is parsed inside its own try, so one malformed field only skips itself and
        // the rest of the section still renders.
        for(int i=0;i<date.length();i++) {
            try {
                JSONObject dataT = (JSONObject) date.get(i);
                // The section's name, not the entry, decides the layout: every entry of the "拜访信息"
                // section is shown as a record with content, date and name.
                if("拜访信息".equals(list.get(number).getName())){
                    View view = View.inflate(NewVisitCommunityInfoActivity.this, R.layout.visit_logistics, null);
                    TextView date1 = (TextView)view.findViewById(R.id.date);
                    TextView info1= (TextView)view.findViewById(R.id.info);
                    TextView name= (TextView)view.findViewById(R.id.name);
                    info1.setText(dataT.getString("communication_content"));
                    date1.setText(dataT.getString("visit_date"));
                    name.setText(dataT.getString("name"));
                    ll.addView(view);
                }else if ("1".equals(dataT.getString("field_type")) || "7".equals(dataT.getString("field_type")) || "12".equals(dataT.getString("field_type"))) {
                    View view = View.inflate(NewVisitCommunityInfoActivity.this, R.layout.visit_textview, null);
                    TextView info = (TextView) view.findViewById(R.id.info);
                    TextView name = (TextView) view.findViewById(R.id.text1);
                    name.setText(dataT.getString("field_name"));
                    info.setText(dataT.getString("value") + dataT.getString("unit"));
                    ll.addView(view);
                } else if ("2".equals(dataT.getString("field_type")) || "3".equals(dataT.getString("field_type"))) {
                    View view = View.inflate(NewVisitCommunityInfoActivity.this, R.layout.visit_textview, null);
                    TextView info = (TextView) view.findViewById(R.id.info);
                    TextView name = (TextView) view.findViewById(R.id.text1);
                    final LinearLayout ll2 = (LinearLayout) view.findViewById(R.id.ll2);
                    name.setText(dataT.getString("field_name"));
                    JSONArray option_data = dataT.getJSONArray("option_data");
                    for (int j = 0; j < option_data.length(); j++) {
                        JSONObject option = (JSONObject) option_data.get(j);
                        if (dataT.getString("value").equals(option.getString("value"))) {
                            info.setText(option.getString("name") + dataT.getString("unit"));
                        }
                        creatInnerView2(ll2, dataT, dataT.getString("value"));
                    }
                    ll.addView(view);
                } else if ("4".equals(dataT.getString("field_type"))) {
                    View view = View.inflate(NewVisitCommunityInfoActivity.this, R.layout.visit_editview_l, null);
                    EditText info = (EditText) view.findViewById(R.id.info);
                    TextView name = (TextView) view.findViewById(R.id.text1);
                    info.setEnabled(false);
                    name.setText(dataT.getString("field_name"));
                    info.setText(dataT.getString("value") + dataT.getString("unit"));
                    info.setHint("");
                    ll.addView(view);
                } else if ("5".equals(dataT.getString("field_type"))) {
                    View view = View.inflate(NewVisitCommunityInfoActivity.this, R.layout.visit_editview_d, null);
                    EditText info = (EditText) view.findViewById(R.id.info);
                    TextView name = (TextView) view.findViewById(R.id.text1);
                    info.setEnabled(false);
                    TextView company = (TextView) view.findViewById(R.id.dw);
                    name.setText(dataT.getString("field_name"));
                    company.setText(dataT.getString("unit"));
                    info.setText(dataT.getString("value"));
                    info.setHint("");
                    ll.addView(view);
                } else if ("6".equals(dataT.getString("field_type")) || "13".equals(dataT.getString("field_type"))) {
                    View view = View.inflate(NewVisitCommunityInfoActivity.this, R.layout.visit_photo, null);
                    ScrollGridView info = (ScrollGridView) view.findViewById(R.id.grid1);
                    TextView name = (TextView) view.findViewById(R.id.text1);
                    name.setText(dataT.getString("field_name"));
                    JSONArray option_data = dataT.getJSONArray("value");
                    datas1 = new ArrayList<>();
                    for (int j = 0; j < option_data.length(); j++) {
                        JSONObject option = (JSONObject) option_data.get(j);
                        Map<String, Object> map = new HashMap<>();
                        map.put("path", option.getString("url"));
                        datas1.add(map);
                    }
                    if (option_data.length() > 0) {
                        gridViewAddImgesAdpter1 = new GridViewAddImgesAdpter(datas1, NewVisitCommunityInfoActivity.this);
                        info.setAdapter(gridViewAddImgesAdpter1);
                    }
                    ll.addView(view);
                } else if ("8".equals(dataT.getString("field_type"))) {
                    View view = View.inflate(NewVisitCommunityInfoActivity.this, R.layout.visit_editview_n, null);
                    EditText info = (EditText) view.findViewById(R.id.info);
                    TextView name = (TextView) view.findViewById(R.id.text1);
                    info.setEnabled(false);
                    name.setText(dataT.getString("field_name"));
                    info.setText(dataT.getString("value") + dataT.getString("unit"));
                    info.setHint("");
                    ll.addView(view);
                } else if ("9".equals(dataT.getString("field_type"))) {
                    View view = View.inflate(NewVisitCommunityInfoActivity.this, R.layout.visit_textview, null);
                    TextView info = (TextView) view.findViewById(R.id.info);
                    TextView name = (TextView) view.findViewById(R.id.text1);
                    name.setText(dataT.getString("field_name"));
                    info.setText(dataT.getString("value") + dataT.getString("unit"));
                    ll.addView(view);
                } else if ("10".equals(dataT.getString("field_type"))) {

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 图片适配器
     */
    class GridViewAddImgesAdpter extends BaseAdapter {
        /**
         * Rows of this adapter are maps whose "path" entry is an image URL. The list is held by
         * reference, not copied.
         */
        private List<Map<String, Object>> datas;
        private LayoutInflater inflater;
        private Context context;

        public GridViewAddImgesAdpter(List<Map<String, Object>> datas, Context context) {
            this.datas = datas;
            this.context = context;
            // The inflater is taken from the given context once and reused for every cell.
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // The cell count is the number of image rows; getItem and getItemId are not used by
            // this adapter's own code.
            return datas.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Swaps in a new row list, then asks the grid to redraw with it.
         */
        public void notifyDataSetChanged(List<Map<String, Object>> data) {
            this.datas = data;
            notifyDataSetChanged();
        }
        /**
         * Recycled cells reuse their ViewHolder from the tag, so the view lookups happen only when
         * a cell is first inflated.
         */
        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if(view == null){
                view = inflater.inflate(R.layout.item_published_grida, viewGroup, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            }else{
                holder = (ViewHolder) view.getTag();
            }
            // Picasso loads the row's path URL into the cell's image.
            Picasso.with(context).load(datas.get(position).get("path").toString()).into(holder.ivimage);
            // The listener is set again on every bind so that a recycled cell opens the photo for
            // its current position, not the one it showed before.
            holder.ivimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowBigPhoto showBigPhoto = new ShowBigPhoto(NewVisitCommunityInfoActivity.this,datas.get(position).get("path").toString());
                    showBigPhoto.showDetailPhoto();
                }
            });
            // The delete button is hidden because the grid only displays images here.
            holder.btdel.setVisibility(View.GONE);
            return view;
        }
        /**
         * Holds the looked-up image and delete-button views for one cell so getView need not
         * search the layout again.
         */
        public class ViewHolder {
            public final View root;
            public final ImageView ivimage;
            public final Button btdel;

            public ViewHolder(View root) {
                ivimage = (ImageView) root.findViewById(R.id.iv_image);
                btdel = (Button) root.findViewById(R.id.bt_del);
                this.root = root;
            }
        }
    }

    /**
     * The View parameter fits the signature a layout onClick attribute needs and is not read. The
     * transition is applied right after finish so the exit animation is used.
     */
    public void finishAc(View v) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }
}
