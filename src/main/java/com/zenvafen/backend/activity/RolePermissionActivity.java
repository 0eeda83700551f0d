/*
 * Lists the roles returned by the role-list endpoint in a ListView and opens RoleActivity for a
 * tapped role. Every onResume posts a request that carries the stored secret. The network callback
 * parses the JSON into a new list of RoleListEntity and makes every view change through
 * runOnUiThread. MyAdapter has no data of its own and reads the activity's list field, so that
 * field is assigned before the adapter is created or notified. Opening a role also depends on
 * controller.getRole() at tap time.
 */
package com.zenvafen.backend.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.base.controller;
import com.zenvafen.backend.entity.RoleListEntity;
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

public class RolePermissionActivity extends BaseActivity {

    private TextView mTitle;
    private ListView permissionListView;

    /**
     * Stays null until the first 200 response is handled. MyAdapter and the item click listener
     * both read this field when they run, so they always see the list that was assigned last on
     * the UI thread.
     */
    private List<RoleListEntity> list;
    /**
     * Created only when a response holds at least one role. The empty-response branch notifies it
     * only if an earlier response already created it, because before that no adapter is attached.
     */
    private MyAdapter myAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_role_permission);
        initView();
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("角色权限管理");
        String rolePermission_btn = controller.getRolePermission_btn();
        if (!"".equals(rolePermission_btn) && rolePermission_btn != null) {
            String[] buttons = rolePermission_btn.split(",");
            for (int i = 0; i < buttons.length; i++) {
            }
        }
        permissionListView = (ListView) findViewById(R.id.permissionListView);
    }

    @Override
    protected void onResume() {
        // Requesting on every resume reloads the roles each time the screen comes back to the
        // front, for example after returning from RoleActivity.
        sendRoleListRequest();
        super.onResume();
    }

    private void sendRoleListRequest() {
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> param = new ConcurrentSkipListMap<String, String>();
        param.put("secret", getStringSharePreferences("settings", "md5"));
        // The loading dialog is shown before this check, so the early return has to dismiss it
        // again. A value of "false" from Constants.getRoleList() means no permission. Any other
        // value is used as the URL.
        if ("false".equals(Constants.getRoleList())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getRoleList();
        NetUtils.getInstance().postDataAsynToNet(url, param, new NetUtils.MyNetCall() {

            @Override
            public void success(Call call, Response response) throws IOException {
                // The dialog is dismissed before the body is read, so it closes on every response,
                // even when parsing throws below.
                dismissLoadingDialog();
                String res = response.body().string();
                Log.i("code30", res + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject object = new JSONObject(res);
                    String return_code = object.getString("return_code");
                    if ("200".equals(return_code)) {
                        // Each 200 response builds a new list, which is assigned to the field on
                        // the UI thread, since MyAdapter reads this field directly.
                        final List<RoleListEntity> newList = new ArrayList<RoleListEntity>();
                        JSONArray jsonArray = object.getJSONArray("data");
                        // An empty data array still replaces the list, so once the adapter is
                        // notified, rows from an earlier load disappear along with the toast.
                        if (jsonArray.length() <= 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    list = newList;
                                    if (myAdapter != null) {
                                        myAdapter.notifyDataSetChanged();
                                    }
                                    showToast("没有查询到权限模块数据");
                                }
                            });
                        } else {
                            // Each element needs role_id, agent_id and call_name, and the shown
                            // name comes from call_name. If a key is missing, a JSONException is
                            // thrown that the catch below only logs, so that response changes no
                            // list and shows no toast.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                RoleListEntity entity = new RoleListEntity();
                                entity.setRole_id(jsonObject.getString("role_id"));
                                entity.setAgent_id(jsonObject.getString("agent_id"));
                                entity.setRole_name(jsonObject.getString("call_name"));
                                newList.add(entity);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    list = newList;
                                    // Each non-empty response attaches a new adapter and a new
                                    // click listener instead of notifying the existing adapter.
                                    myAdapter = new MyAdapter();
                                    permissionListView.setAdapter(myAdapter);
                                    permissionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            // The position indexes the list field as it is at tap
                                            // time. Only the role_id is passed on, and when the
                                            // controller check fails, only a toast is shown.
                                            if (controller.getRole()) {
                                                Bundle bundle = new Bundle();
                                                bundle.putString("role_id", list.get(position).getRole_id());
                                                openActivity(RoleActivity.class, bundle);
                                            } else {
                                                showToast("没有该页面权限");
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    }
                    // This is a separate check from the 200 branch above, so exactly one of the
                    // two runs. An error reply without a msg key ends in the catch and shows
                    // nothing.
                    if (!"200".equals(return_code)) {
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
     * Closes the screen and then sets the slide-out animation. overridePendingTransition is called
     * right after finish() so that it applies to this exit.
     */
    public void finishAc(View view) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }

    class ViewHolder {
        public TextView text1;
    }

    /**
     * Count, items and row text all come from the outer list field. That field is non-null
     * whenever this adapter exists, because the adapter is only created right after list is
     * assigned.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public RoleListEntity getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are recycled. A row is inflated only when convertView is null, and the
            // ViewHolder stored in its tag avoids a second findViewById on reuse.
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.select_personnel_item, null);
                holder = new ViewHolder();
                holder.text1 = (TextView) convertView.findViewById(R.id.text1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.text1.setText(list.get(position).getRole_name());
            return convertView;
        }

    }
}
