/*
 * Shows the stops of a visit route in order, lets each stop be swapped or new stops added through
 * other screens, and posts the resulting order to the server. The list lives in a static field of
 * another activity and is reached through route(). The picker screens change that same list, and
 * onResume hands it to a fresh RouteAdapter each time this screen comes back. Subclasses change
 * which list is used and which pickers open by overriding route(), pick() and add(). Saving joins
 * the stop uids in list order and closes the screen on the success code.
 */
package com.zenvafen.backend.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.NewVisitPlanEntity;
import com.zenvafen.backend.ui.ScrollListView;
import com.zenvafen.backend.utils.NetUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 拜访路线规划（管理员干预员工 "Uid" 的计划 "Pid"）：点位依次排列，点一项换成该员工保护中的社区，
 * "添加" 从保护列表加入点位，"保存" 提交新的路线。
 */
public class NewVisitRoutePlanActivity1 extends BaseActivity {
    /**
     * Both are filled from intent extras in onCreate, so either becomes null when its extra is
     * absent; sendSaveRequest sends "" in that case. They are protected so the subclass can pass
     * Uid to its own pickers.
     */
    protected String Uid = "", Pid = "";
    private ScrollListView listView;
    private RouteAdapter adapter;

    /** 路线的点位（计划干预页面的列表） */
    protected List<NewVisitPlanEntity> route() {
        // The shared list object itself is returned, not a copy, so edits made by the pickers are
        // seen here and by the adapter.
        return NewVisitPlanModifyActivity.list1;
    }

    /** 换成员工保护中的社区 */
    protected void pick(int position) {
        Bundle bundle = new Bundle();
        bundle.putString("Uid", Uid);
        // The tapped index travels as "position", together with the employee Uid and flag "0"; the
        // subclass sends flag "1" to the same picker.
        bundle.putInt("position", position);
        bundle.putString("flag", "0");
        openActivity(NewVisitSelectCommunityActivity.class, bundle);
    }

    /** 从保护列表加入点位 */
    protected void add() {
        Bundle bundle = new Bundle();
        bundle.putString("Uid", Uid);
        openActivity(NewVisitProtectListActivity.class, bundle);
    }

    /**
     * Wires three actions: tapping a row calls pick(), the add button calls add(), and the update
     * button saves. The list is not bound here, because onResume does that and it also runs right
     * after the first onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_visit_route_plan);
        ((TextView) findViewById(R.id.title)).setText("路线规划");
        Uid = getIntent().getStringExtra("Uid");
        Pid = getIntent().getStringExtra("Pid");
        listView = (ScrollListView) findViewById(R.id.ListView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(position);
            }
        });
        findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                add();
            }
        });
        findViewById(R.id.update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSaveRequest();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the pickers change the list in place; it is handed over again as the parent may have reloaded it
        adapter = new RouteAdapter(route());
        listView.setAdapter(adapter);
    }

    /** 保存路线：按顺序提交点位 uid */
    private void sendSaveRequest() {
        // Constants.getAddVistiPlan() serves both as the permission check and as the request URL.
        // When it holds "false", a toast is shown and nothing is sent.
        if ("false".equals(Constants.getAddVistiPlan())) {
            showToast("没有该功能的权限！");
            return;
        }
        List<NewVisitPlanEntity> list = route();
        showLoadingDialog("正在提交,请稍后...");
        // ConcurrentSkipListMap keeps the parameters sorted by key and rejects null values, which
        // is why Uid and Pid fall back to "" below.
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("user_id", Uid == null ? "" : Uid);
        map.put("plan_id", Pid == null ? "" : Pid);
        // Builds a comma-separated string in route order. For example, stops with uids "a", "b",
        // "c" give "a,b,c", a single stop gives "a", and an empty route sends "".
        String uids = "";
        for (int i = 0; i < list.size(); i++) {
            uids += (i == 0 ? "" : ",") + list.get(i).getUid();
        }
        map.put("plan_point_uid", uids);
        NetUtils.getInstance().postDataAsynToNet(Constants.getAddVistiPlan(), map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                // The response body can be read only once, so it is kept in s for both logging and
                // parsing.
                String s = response.body().string();
                Log.i("code30", s + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jo = new JSONObject(s);
                    // Both result_code and msg are read before branching. A reply missing either
                    // throws JSONException, which is only printed, and no toast appears.
                    final String result_code = jo.getString("result_code");
                    final String msg = jo.getString("msg");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // "201" shows the message and closes the screen, and "203" hands off
                            // to Logout. Any other code only shows msg and leaves the edited route
                            // in the shared list.
                            if ("201".equals(result_code)) {
                                showToast(msg);
                                finish();
                            } else if ("203".equals(result_code)) {
                                Logout(NewVisitRoutePlanActivity1.this);
                            } else {
                                showToast(msg);
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                // On a network failure the dialog is closed and a toast asks for a connection; the
                // route stays as edited, so saving can simply be retried.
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

    /** 路线上的点位：序号、社区名称、地址 */
    static class RouteAdapter extends BaseAdapter {
        /**
         * Holds the reference it is given, so it draws the current contents of the shared list.
         */
        private final List<NewVisitPlanEntity> list;

        RouteAdapter(List<NewVisitPlanEntity> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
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

        /**
         * Reuses convertView when one is passed in. The first column shows the 1-based position,
         * so index 0 shows "1". The address is province, city and area joined with no separator.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.visit_plan_item, null);
            }
            NewVisitPlanEntity entity = list.get(position);
            ((TextView) convertView.findViewById(R.id.number)).setText("" + (position + 1));
            ((TextView) convertView.findViewById(R.id.state)).setText(entity.getState());
            ((TextView) convertView.findViewById(R.id.Cname)).setText(entity.getName());
            ((TextView) convertView.findViewById(R.id.address)).setText(entity.getProvince() + entity.getCity() + entity.getArea());
            // The delete and edit controls are hidden on every call, whether the row is fresh or
            // recycled, so route rows never offer them.
            convertView.findViewById(R.id.del).setVisibility(View.GONE);
            convertView.findViewById(R.id.edit).setVisibility(View.GONE);
            return convertView;
        }
    }

    /**
     * Has the public void (View) shape Android needs for a layout onClick handler; it closes the
     * screen with a left-slide animation.
     */
    public void finishAc(View view) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }
}
