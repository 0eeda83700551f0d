/*
 * Shows who is assigned to one community: property, operator and sales contacts plus a list of
 * installers, with links to screens that replace each role. Every onResume posts the community id
 * to the URL from Constants.getPersonnel, parses the reply into communityPersonnelEntity and a new
 * list off the UI thread, then fills the name and phone views and the adapter on the UI thread.
 * The four info views open replacement screens with the current name and phone, but only once a
 * load has set communityPersonnelEntity. Three of them are hidden when the matching permission in
 * Constants is off, and the load repeats whenever the screen resumes.
 */
package com.zenvafen.backend.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.CommunityPersonnelEntity;
import com.zenvafen.backend.entity.PersonnelEntity;
import com.zenvafen.backend.ui.ScrollListView;
import com.zenvafen.backend.utils.NetUtils;
import com.zenvafen.backend.utils.SpannableStringUtil;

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

public class NewCommunityPersonnelActivity extends BaseActivity {
    private TextView mTitle;
    private String id;
    private TextView info1;
    private TextView info2;
    private TextView info3;
    private TextView info4;
    private TextView name1;
    private TextView name2;
    private TextView name3;
    private TextView phone1;
    private TextView phone2;
    private TextView phone3;
    private ScrollListView ListView;
    private MyAdapter myAdapter;
    /**
     * Starts as an empty list so the adapter has a non-null list before the first load; each
     * successful load swaps in a new ArrayList instead of clearing this one.
     */
    private List<PersonnelEntity> list = new ArrayList<>();
    /**
     * Null until the first load returns a non-empty data object; the four click handlers return
     * early while it is null. It is assigned on the network thread and read on the UI thread.
     */
    private CommunityPersonnelEntity communityPersonnelEntity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_community_personnel);
        initView();
    }

    private void initView() {
        mTitle = findViewById(R.id.title);
        id = getIntent().getStringExtra("id");
        mTitle.setText("人员信息");
        info1 = findViewById(R.id.info1);
        info2 = findViewById(R.id.info2);
        info3 = findViewById(R.id.info3);
        info4 = findViewById(R.id.info4);
        name1 = findViewById(R.id.name1);
        name2 = findViewById(R.id.name2);
        name3 = findViewById(R.id.name3);
        phone1 = findViewById(R.id.phone1);
        phone2 = findViewById(R.id.phone2);
        phone3 = findViewById(R.id.phone3);
        ListView = findViewById(R.id.ListView);
        myAdapter = new MyAdapter();
        // setDatas has to come before setAdapter, because getCount reads the adapter's list
        // without a null check.
        myAdapter.setDatas(list);
        ListView.setAdapter(myAdapter);

        // The Constants getters here return the string "false" to mean no permission, except
        // getGhywS, which returns a boolean. GONE hides the view so its click handler cannot be
        // reached, even though the handler is still attached.
        if ("false".equals(Constants.getModifyProperty())) {
            info1.setVisibility(View.GONE);
        }
        info1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (communityPersonnelEntity == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                // Unlike the other three buttons, this one passes the property_id from the
                // response as "id" instead of the community id.
                bundle.putString("id", communityPersonnelEntity.getProperty_id());
                bundle.putString("name", communityPersonnelEntity.getProperty_name());
                bundle.putString("phone", communityPersonnelEntity.getProperty_phone());
                openActivity(ReplacePropertyActivity.class, bundle);
            }
        });

        if (!Constants.getGhywS()) {
            info2.setVisibility(View.GONE);
        }
        info2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (communityPersonnelEntity == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("id", id);
                bundle.putString("name", communityPersonnelEntity.getOperator_name());
                bundle.putString("phone", communityPersonnelEntity.getOperator_phone());
                openActivity(ReplaceOperatorActivity.class, bundle);
            }
        });

        if ("false".equals(Constants.getModifySaleManager())) {
            info3.setVisibility(View.GONE);
        }
        info3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (communityPersonnelEntity == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("id", id);
                bundle.putString("name", communityPersonnelEntity.getSale_name());
                bundle.putString("phone", communityPersonnelEntity.getSale_phone());
                openActivity(ReplaceOperationActivity.class, bundle);
            }
        });
        // info4 has no permission check in this code, so it is never hidden here.
        info4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (communityPersonnelEntity == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("id", id);
                bundle.putString("name", communityPersonnelEntity.getCreate_name());
                bundle.putString("phone", communityPersonnelEntity.getCreate_phone());
                openActivity(ReplaceCreateActivity.class, bundle);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here instead of in onCreate queries again each time the screen comes back, for
        // example after a replacement screen closes; every call shows its own loading dialog.
        sendERPGetListRequest();
    }

    /**
     * 获取社区人员信息
     */
    private void sendERPGetListRequest() {
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("community_id", id);
        // The dialog is already showing when the permission check fails, so it is dismissed here
        // before returning.
        if ("false".equals(Constants.getPersonnel())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getPersonnel();
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String data = response.body().string();
                Log.i("code30", data + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String code = jsonObject.getString("code");
                    if ("200".equals(code)) {
                        data = jsonObject.getString("data");
                        // 解析data字段
                        JSONObject object = new JSONObject(data);
                        // An empty data object keeps the earlier results: the adapter gets the
                        // same list again, so rows from a previous load stay visible and the info
                        // buttons still use the earlier contacts.
                        if (0 >= object.length()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //更新列表
                                    showToast("没有查询到数据");
                                    myAdapter.setDatas(list);
                                    myAdapter.notifyDataSetChanged();
                                }
                            });
                        } else {
                            // The entity is replaced before its fields are read; if any of the
                            // nine keys or installinfo is missing, the JSONException leaves this
                            // partly filled object in place while the views keep their old text.
                            communityPersonnelEntity = new CommunityPersonnelEntity();
                            communityPersonnelEntity.setOperator_id(object.getString("operator_id"));
                            communityPersonnelEntity.setOperator_name(object.getString("operator_name"));
                            communityPersonnelEntity.setOperator_phone(object.getString("operator_phone"));
                            communityPersonnelEntity.setProperty_id(object.getString("property_id"));
                            communityPersonnelEntity.setProperty_name(object.getString("property_name"));
                            communityPersonnelEntity.setProperty_phone(object.getString("property_phone"));
                            communityPersonnelEntity.setSale_id(object.getString("sale_id"));
                            communityPersonnelEntity.setSale_name(object.getString("sale_name"));
                            communityPersonnelEntity.setSale_phone(object.getString("sale_phone"));
                            // The new list is filled off the UI thread and given to the adapter
                            // only inside the runnable, so the adapter never holds a list that is
                            // still growing.
                            list = new ArrayList<>();
                            // 遍历获取所有安装人员
                            JSONArray jsonArray = object.getJSONArray("installinfo");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each installinfo element must be a JSON object for this cast to
                                // succeed.
                                JSONObject obj = (JSONObject) jsonArray.get(i);
                                PersonnelEntity personnelEntity = new PersonnelEntity();
                                personnelEntity.setName(obj.getString("name"));
                                personnelEntity.setPhone(obj.getString("phone"));
                                // The installer's id is stored as user_id; the adapter shows only
                                // name and phone.
                                personnelEntity.setUser_id(obj.getString("id"));
                                list.add(personnelEntity);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    name1.setText(communityPersonnelEntity.getProperty_name());
                                    // setTelUrl receives the activity, the target TextView and the
                                    // number; the installer rows format their phones with the same
                                    // helper.
                                    SpannableStringUtil.setTelUrl(NewCommunityPersonnelActivity.this, phone1, communityPersonnelEntity.getProperty_phone());
                                    name2.setText(communityPersonnelEntity.getOperator_name());
                                    SpannableStringUtil.setTelUrl(NewCommunityPersonnelActivity.this, phone2, communityPersonnelEntity.getOperator_phone());
                                    name3.setText(communityPersonnelEntity.getSale_name());
                                    SpannableStringUtil.setTelUrl(NewCommunityPersonnelActivity.this, phone3, communityPersonnelEntity.getSale_phone());
                                    //更新列表
                                    myAdapter.setDatas(list);
                                    myAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    } else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewCommunityPersonnelActivity.this);
                            }
                        });
                    } else {
                        // msg is read only for codes other than 200 and 203. Without it, the error
                        // is logged and a parse failure message is shown.
                        String msg = jsonObject.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // Any missing key or malformed body ends up here: the trace is printed and a
                    // parse-failure toast is shown. The loading dialog was already dismissed at
                    // the top of success.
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
                // A transport failure dismisses the dialog and shows a connection toast, and the
                // data from the last load stays on screen.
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
     * Takes a View so it can serve as a click handler; it closes the screen and plays the
     * finish_left animation pair.
     */
    public void finishAc(View view) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }

    /**
     * Keeps its own reference to a list and sees a new one only through setDatas, so each update
     * calls setDatas first and then notifyDataSetChanged.
     */
    class MyAdapter extends BaseAdapter {
        private List<PersonnelEntity> list;

        public void setDatas(List<PersonnelEntity> data) {
            this.list = data;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public PersonnelEntity getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position is used as the id, so the same id can point to different installers
            // after a reload.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // A null view means no recycled row: a new row is inflated and its two TextViews are
            // cached in a ViewHolder tag. Recycled rows read the tag back, so findViewById runs
            // only once per row view.
            if (view == null) {
                View convertView = View.inflate(getApplicationContext(), R.layout.community_personnel_item, null);
                viewHolder = new ViewHolder();
                viewHolder.name = convertView.findViewById(R.id.name);
                viewHolder.phone = convertView.findViewById(R.id.phone);
                convertView.setTag(viewHolder);
                view = convertView;
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // Name and phone are both set on every call, because a recycled row still shows the
            // text of the item it held before.
            viewHolder.name.setText(list.get(i).getName());
            // 电话
            SpannableStringUtil.setTelUrl(NewCommunityPersonnelActivity.this, viewHolder.phone, list.get(i).getPhone());
            return view;
        }
    }

    // 优化listView--复用老的View对象。重复使用控件，引入一个临时列表，保存对应的控件内置的数据
    class ViewHolder {
        TextView name;
        TextView phone;
    }
}
