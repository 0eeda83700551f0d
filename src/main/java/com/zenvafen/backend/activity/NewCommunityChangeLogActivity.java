/*
 * Lists the change-log entries for one community, identified by the "id" intent extra. Every
 * onResume sends a POST with the stored secret and that id, so the list reloads each time the
 * screen comes back to the front. On a 200 reply with rows, the parsed entries are stored in listV
 * and a fresh adapter is attached on the UI thread. A 203 reply logs the user out, and other codes
 * show the server's msg as a toast.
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
import com.zenvafen.backend.entity.CommunityChangeLogEntity;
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

public class NewCommunityChangeLogActivity extends BaseActivity {
    private ScrollListView listView;
    private TextView mTitle;

    private MyAdapter myAdapter;
    private String id;
    /**
     * Null until the first non-empty reply. The adapter is only created after this is set, so
     * getCount never runs against null.
     */
    private List<CommunityChangeLogEntity> listV;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_community_change_log);

        initView();
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        id = getIntent().getStringExtra("id");
        mTitle.setText("变更记录");

        listView = (ScrollListView) findViewById(R.id.listView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on create, so each return to this screen queries again
        // and shows a new loading dialog.
        sendERPGetListRequest();
    }

    private void sendERPGetListRequest() {
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        // ConcurrentSkipListMap does not accept null values, so a missing "id" extra makes this
        // put throw before any request is sent.
        params.put("community_id", id);

        // The literal string "false" from Constants means no permission; any other value is used
        // as the URL.
        if ("false".equals(Constants.getChangelog())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        final String url = Constants.getChangelog();
        NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String string = response.body().string();
                Log.i("code30", string + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    // This reply's status key is "code", not the "result_code" read by the card
                    // list screen. A JSONException is only printed, after the dialog is already
                    // dismissed.
                    String code = jsonObject.getString("code");
                    if ("200".equals(code)) {
                        //解析实体
                        JSONArray array = jsonObject.getJSONArray("data");
                        // An empty array leaves any adapter from an earlier load in place, so the
                        // previous rows stay visible under the toast.
                        if (array.length() <= 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                }
                            });
                        } else {
                            final List<CommunityChangeLogEntity> list = new ArrayList<CommunityChangeLogEntity>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = (JSONObject) array.get(i);

                                CommunityChangeLogEntity entityV = new CommunityChangeLogEntity();
                                // create_at, operator_name and remark must all be present. One
                                // missing key throws, the exception is printed, and no rows from
                                // this reply are shown, since list is only published after the
                                // loop.
                                entityV.setCreate_at(object.getString("create_at"));
                                entityV.setOperator_name(object.getString("operator_name"));
                                entityV.setRemark(object.getString("remark"));

                                list.add(entityV);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //适配listView
                                    listV = list;
                                    // A new adapter is attached on each successful load instead of
                                    // notifying the old one, so listV and the adapter are replaced
                                    // together on the UI thread.
                                    myAdapter = new MyAdapter();
                                    listView.setAdapter(myAdapter);
                                }
                            });
                        }

                    } else if ("203".equals(code)) {//需要重新登陆
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewCommunityChangeLogActivity.this);//跳转登陆页面
                            }
                        });
                    } else {
                        String msg = jsonObject.getString("msg");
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
                NewCommunityChangeLogActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("请连接网络再进行操作！");
                    }
                });
            }
        });
    }

    /**
     * Closes the screen with the slide-out animation; the View argument is not read.
     */
    public void finishAc(View view) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }

    class ViewHolder {
        public TextView info;
        public TextView time;
        public TextView date;
        public TextView up;
        public TextView modify;
        public TextView pay_text;
    }

    public class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return listV.size();
        }

        @Override
        public Object getItem(int position) {
            return listV.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.logistics_item, null);
                holder = new ViewHolder();

                holder.info = (TextView) convertView.findViewById(R.id.info);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.date = (TextView) convertView.findViewById(R.id.date);
                holder.pay_text = (TextView) convertView.findViewById(R.id.pay_text);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // info shows create_at, then eight spaces, then operator_name; time shows the remark.
            holder.info.setText(listV.get(position).getCreate_at() + "        " + listV.get(position).getOperator_name());
            holder.time.setText(listV.get(position).getRemark());

            return convertView;
        }
    }
}
