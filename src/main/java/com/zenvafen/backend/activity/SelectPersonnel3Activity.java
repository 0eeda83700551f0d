/*
 * Shows the staff assigned to one role of one agent, and lets the user open a person's management
 * screen or add a new person to that role. The agent id, role id, role name and agent name arrive
 * in the intent and are reused in the bundles this screen sends. onResume empties the list and
 * requests the role's staff. The response is parsed into UserListEntity rows in a local list,
 * which is appended to the list field on the UI thread. The adapter reads that list field
 * directly, so changing the field and then notifying the adapter is what refreshes the view.
 */
package com.zenvafen.backend.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.base.controller;
import com.zenvafen.backend.entity.UserListEntity;
import com.zenvafen.backend.ui.ScrollListView;
import com.zenvafen.backend.utils.NetUtils;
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

public class SelectPersonnel3Activity extends BaseActivity{
    private ScrollListView select_listView;
    private TextView text;
    private MyAdapter myAdapter;
    private List<UserListEntity> list = new ArrayList<UserListEntity>();
    private PullToRefreshScrollView scrollView;
    private int count = 1;
    /**
     * Aid and Rid come from the intent and are posted with each request. Aname is only passed on
     * to the next screens.
     */
    private String Aid,Rid,Aname;
    private String title;
    private RelativeLayout add;
    private TextView mTitle;
    /**
     * Never changed in this class, so onResume always sends the staff request.
     */
    private int isSet = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_personnel3);
        initView();
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        // The header text is fixed. The role name from the intent goes into the separate text view
        // below.
        mTitle.setText("人员信息管理");
        Intent intent = getIntent();
        Aid = intent.getStringExtra("Aid");
        title = intent.getStringExtra("title");
        Rid = intent.getStringExtra("Rid");
        Aname = intent.getStringExtra("Aname");
        select_listView = (ScrollListView) findViewById(R.id.select_listView);
        text = (TextView) findViewById(R.id.text);
        text.setText(title);
        add = (RelativeLayout) findViewById(R.id.add);
        scrollView = (PullToRefreshScrollView) findViewById(R.id.scrollView);
        // Index 1 of the permission array controls the add button. The string "false" hides it.
        if("false".equals(controller.getSelectPersonnel2_btn()[1])){
            add.setVisibility(View.GONE);
        }
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add screen receives the same agent id, role id and agent name, with the role
                // name passed as Rname.
                if(controller.getAddPersonnel()){
                    Bundle bundle = new Bundle();
                    bundle.putString("Aid",Aid);
                    bundle.putString("Rname",title);
                    bundle.putString("Rid",Rid);
                    bundle.putString("Aname",Aname);
                    openActivity(AddPersonnelActivity.class,bundle);
                }else{
                    showToast("没有该页面权限");
                }

            }
        });

        myAdapter = new MyAdapter();
        // No setDatas call is needed: this adapter reads the list field, which starts as an empty
        // list.
        select_listView.setAdapter(myAdapter);
        select_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(controller.getPersonnelManagement()){
                    Bundle bundle = new Bundle();
                    // Reads list.get directly; the adapter reads the same field, so position maps
                    // to the same row. Flag "3" is sent here, where the previous screen's search
                    // path sends "2".
                    bundle.putSerializable("userListEntity", (Serializable) list.get(position));
                    bundle.putString("flag", "3");
                    bundle.putString("Rname", title);
                    bundle.putString("Aname", Aname);
                    openActivity(PersonnelManagementActivity.class, bundle);
                }else{
                    showToast("没有该页面权限");
                }

            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The list is reset and the adapter notified before the response arrives.
        list = new ArrayList<UserListEntity>();
        myAdapter.notifyDataSetChanged();
        count = 1;
        if(isSet == 0){
            sendUserListRequest();
        }
    }

    // 角色下人员列表
    private void sendUserListRequest() {
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> maps = new ConcurrentSkipListMap<String, String>();
        maps.put("secret", getStringSharePreferences("settings", "md5"));
        maps.put("agent_id", Aid);
        // Both agent_id and role_id are posted together with the secret from the "settings"
        // preferences.
        maps.put("role_id", Rid);
        // As with the other Constants getters, the string "false" in place of a URL means the
        // feature is not permitted. The dialog is closed before returning.
        if("false".equals(Constants.getRoleStaffList())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String URL = Constants.getRoleStaffList();
        NetUtils.getInstance().postDataAsynToNet(URL, maps, new NetUtils.MyNetCall() {

            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                final String json = response.body().string();
                Log.i("code30", json + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                // Rows are collected here and moved into the list field only inside runOnUiThread,
                // so the adapter's list changes only on the UI thread.
                final List<UserListEntity> rows = new ArrayList<UserListEntity>();
                JSONObject jsonObject = null;
                try {

                    jsonObject = new JSONObject(json);
                    String result_code = jsonObject.getString("result_code");

                    if ("200".equals(result_code)) {
                        final JSONArray jsonArray = jsonObject
                                .getJSONArray("data");
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = (JSONObject) jsonArray
                                        .get(i);
                                UserListEntity userListEntity = new UserListEntity();
                                userListEntity.setId(object.getString("id"));
                                userListEntity.setAgent_id(object.getString("agent_id"));
                                userListEntity.setRole_id(object.getString("role_id"));
                                userListEntity.setUser_id(object.getString("user_id"));
                                userListEntity.setStatus(object.getString("status"));

                                // admin_user is read with getString, which yields the nested
                                // object's JSON text, and that text is then parsed into its own
                                // object. Its id becomes the uid, while the outer id stays as id.
                                JSONObject jsonObjectUser = new JSONObject(object.getString("admin_user"));
                                // A missing field in admin_user throws and ends parsing. Earlier
                                // rows are shown from the catch below.
                                userListEntity.setUid(jsonObjectUser.getString("id"));
                                userListEntity.setName(jsonObjectUser.getString("name"));
                                userListEntity.setPhone(jsonObjectUser.getString("phone"));
                                userListEntity.setGender(jsonObjectUser.getString("gender"));
                                userListEntity.setHead_img(jsonObjectUser.getString("head_img"));
                                rows.add(userListEntity);
                            }
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    // Appends to the list that onResume emptied before sending the
                                    // request.
                                    list.addAll(rows);
                                    myAdapter.notifyDataSetChanged();
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                }
                            });
                        }
                    } else if ("203".equals(result_code)) {// 登陆异常
                        // 203 triggers a logout. Any other code shows the server's msg text.
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Logout(SelectPersonnel3Activity.this);
                            }

                        });
                    } else {
                        final String msg = jsonObject.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                            }

                        });
                    }
                } catch (JSONException e) {
                    // The catch also covers a body that is not JSON or that lacks result_code,
                    // data or msg. In that case rows is empty and only the toast appears. For a
                    // bad element, that element is not in rows: if the third element fails, the
                    // first two are shown.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            list.addAll(rows);
                            myAdapter.notifyDataSetChanged();
                            showToast("数据解析失败");
                        }
                    });
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                // After a network failure the list stays as onResume left it, empty.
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
     * Has no list of its own. Every method reads the activity's list field, so it follows the
     * replacement done in onResume.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public UserListEntity getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(),
                        R.layout.select_personnel_item, null);
                holder = new ViewHolder();
                holder.img1 = (ImageView) convertView.findViewById(R.id.img1);
                holder.text1 = (TextView) convertView.findViewById(R.id.text1);
                holder.text2 = (TextView) convertView.findViewById(R.id.text2);
                holder.adapter_management = (TextView) convertView
                        .findViewById(R.id.adapter_management);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Every row shows only the person's name, with the icon hidden, the second line
            // cleared and the management label shown. All four are set on each bind because rows
            // are recycled.
            holder.img1.setVisibility(View.GONE);
            holder.adapter_management.setVisibility(View.VISIBLE);
            holder.text1.setText(list.get(position).getName());
            holder.text2.setText("");

            return convertView;
        }
    }

    /**
     * Caches the four row views in the row's tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        public ImageView img1;
        public TextView text1;
        public TextView text2;
        public TextView adapter_management;

    }

    //	返回按钮
    public void finishAc(View v) {
        // Closes the screen, then applies the finish animations. overridePendingTransition must
        // follow finish to affect this close.
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }


}
