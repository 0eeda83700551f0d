/*
 * Shows a list of preferences fetched from the server and lets the user open, create or delete
 * entries. initView binds MyAdapter to the activity's list, and each onResume calls
 * sendChargeRecordRequest. That request's async callback builds PreferenceEntity objects from the
 * JSON "data" array and swaps them into the adapter on the UI thread. Deleting a row goes through
 * a confirmation dialog and then sendDelRequest, which refetches the list on result code 200. In
 * both requests, code 203 logs the user out and any other code shows the server's message.
 */
package com.zenvafen.backend.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.PreferenceEntity;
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

public class PreferenceActivity extends BaseActivity {

    private ScrollView scroll;
    private TextView mTitle;
    private LinearLayout mLlEdit;
    private ImageView title_img;
    private ImageView add_img;
    private ScrollListView chargeListView;
    private MyAdapter myAdapter;
    /**
     * The activity's reference to the displayed rows; the adapter holds its own reference via
     * setDatas, and the request callback reassigns both together, so they point to the same list
     * after a successful fetch.
     */
    private List<PreferenceEntity> list = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preference);
        initView();
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("偏好列表");
        mLlEdit = (LinearLayout) findViewById(R.id.ll_edit);
        title_img = (ImageView) findViewById(R.id.title_img);
        add_img = (ImageView) findViewById(R.id.add_img);
        // In this screen the header shows the add icon instead of the title image; tapping ll_edit
        // opens the create screen, and the onResume refetch makes a new entry appear on return.
        mLlEdit.setVisibility(View.VISIBLE);
        title_img.setVisibility(View.GONE);
        add_img.setVisibility(View.VISIBLE);
        mLlEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity(CreatPreferenceActivity.class);
            }
        });
        scroll = (ScrollView) findViewById(R.id.scroll);
        chargeListView = (ScrollListView) findViewById(R.id.chargeListView);
        myAdapter = new MyAdapter();
        // The adapter must receive a non-null list before it is attached, because getCount
        // dereferences it immediately; at this point it is empty, so zero rows show until the
        // first response arrives.
        myAdapter.setDatas(list);
        chargeListView.setAdapter(myAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This replaces only the activity's reference; the adapter still holds the previous list,
        // so old rows stay visible until the response callback swaps in the new one.
        list = new ArrayList<>();
        // Refetching on every resume keeps the list current after returning from the create or
        // detail screens.
        sendChargeRecordRequest();
    }

    /**
     * Caches a row's child views in the row's tag so that recycled rows skip the findViewById
     * lookups.
     */
    class ViewHolder {
        LinearLayout title;
        TextView text5;
        TextView text6;
        TextView text7;
        TextView text8;
        TextView line1;
    }

    /**
     * 偏好列表的adapter
     */
    class MyAdapter extends BaseAdapter {

        /**
         * Not copied: the adapter reads whatever list object it was last handed, so changes to
         * that object show after notifyDataSetChanged.
         */
        private List<PreferenceEntity> list;

        public void setDatas(List<PreferenceEntity> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public PreferenceEntity getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the item id, so ids shift when rows are removed.
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            // 自定义视图
            ViewHolder viewHolder = null;
            if (convertView == null) {
                // 获取preference_item布局文件的视图
                convertView = View.inflate(getApplicationContext(), R.layout.preference_item, null);
                // 获取控件对象
                viewHolder = new ViewHolder();

                viewHolder.title = (LinearLayout) convertView.findViewById(R.id.title);
                viewHolder.text5 = (TextView) convertView.findViewById(R.id.text5);
                viewHolder.text6 = (TextView) convertView.findViewById(R.id.text6);
                viewHolder.text7 = (TextView) convertView.findViewById(R.id.text7);
                viewHolder.text8 = (TextView) convertView.findViewById(R.id.text8);
                viewHolder.line1 = (TextView) convertView.findViewById(R.id.line1);
                //设置标记
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Only the first row shows the header block and the line1 divider. Because rows are
            // recycled, both branches must set visibility; otherwise a reused first-row view would
            // keep its header at another position.
            if (position == 0) {
                viewHolder.title.setVisibility(View.VISIBLE);
                viewHolder.line1.setVisibility(View.VISIBLE);
            } else {
                viewHolder.title.setVisibility(View.GONE);
                viewHolder.line1.setVisibility(View.GONE);
            }
            viewHolder.text5.setText(list.get(position).getDescript());
            // A type of "1" is labelled 战区, and any other value, including null, is labelled 社区.
            if ("1".equals(list.get(position).getType())) {
                viewHolder.text6.setText("战区");
            } else {
                viewHolder.text6.setText("社区");
            }
            // Listeners are reattached on every bind so a recycled row acts on its current
            // position; the entity is read from the list at click time, and its id and type travel
            // to PreferenceInfoActivity as Bundle extras.
            viewHolder.text7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", list.get(position).getPreference_id());
                    bundle.putString("type", list.get(position).getType());
                    openActivity(PreferenceInfoActivity.class, bundle);
                }
            });
            viewHolder.text8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(PreferenceActivity.this);
                    builder.setIcon(R.mipmap.logo);
                    builder.setTitle("删除偏好");
                    builder.setMessage("是否要删除该条偏好！");
                    //点击对话框以外的区域是否让对话框消失
                    builder.setCancelable(false);
                    //设置正面按钮
                    builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The id is looked up when "是" is pressed, using the position captured
                            // when this row was bound.
                            sendDelRequest(list.get(position).getPreference_id());
                        }
                    });
                    //设置反面按钮
                    builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            });
            return convertView;
        }
    }

    /**
     * 获取偏好列表请求
     */
    private void sendChargeRecordRequest() {
        // The loading dialog appears before the permission check, so the early-return branch below
        // must dismiss it itself.
        showLoadingDialog("正在查询,请稍后...");
        // ConcurrentSkipListMap keeps the parameters sorted by key, so they are iterated in key
        // order regardless of insertion order.
        Map<String, String> parma = new ConcurrentSkipListMap<>();
        parma.put("secret", getStringSharePreferences("settings", "md5"));
        // The Constants getter yields either the endpoint URL or the string "false"; "false" means
        // the feature is not permitted, and no request is sent.
        if ("false".equals(Constants.getUserReferenceList())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getUserReferenceList();
        NetUtils.getInstance().postDataAsynToNet(url, parma, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                // The response body can be read only once, so the text is kept in result for
                // logging and parsing.
                String result = response.body().string();
                Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // If result_code or msg is missing, getString throws a JSONException, which is
                    // caught below; the error is only printed, and the list and the screen stay
                    // unchanged.
                    final String result_code = jsonObject.getString("result_code");
                    final String msg = jsonObject.getString("msg");
                    if ("200".equals(result_code)) {
                        final List<PreferenceEntity> newList = new ArrayList<>();
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // An empty array still replaces the adapter's data with an empty list, so
                        // stale rows from an earlier fetch disappear alongside the toast.
                        if (jsonArray.length() <= 0) {
                            PreferenceActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                    list = newList;
                                    myAdapter.setDatas(newList);
                                    myAdapter.notifyDataSetChanged();
                                }
                            });
                        } else {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each element must be a JSON object that has all four keys; a
                                // single missing key throws and abandons the whole list, leaving
                                // the previous rows displayed.
                                JSONObject info = (JSONObject) jsonArray.get(i);
                                final PreferenceEntity entity = new PreferenceEntity();
                                entity.setDescript(info.getString("descript"));
                                entity.setType(info.getString("type"));
                                entity.setPreference_id(info.getString("preference_id"));
                                entity.setContent(info.getString("content"));
                                newList.add(entity);
                            }
                            // List and adapter updates run on the UI thread because this callback
                            // is used with runOnUiThread for every view change.
                            PreferenceActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (newList.size() > 0) {
                                        list = newList;
                                        myAdapter.setDatas(newList);
                                        myAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        }
                    } else if ("203".equals(result_code)) {
                        PreferenceActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Result code 203 ends the session through the base class's Logout
                                // instead of showing a message.
                                Logout(PreferenceActivity.this);
                            }
                        });
                    } else {
                        PreferenceActivity.this.runOnUiThread(new Runnable() {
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
                PreferenceActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("请连接网络再进行操作！");
                    }
                });
            }
        });
    }

    /**
     * 删除偏好请求
     */
    private void sendDelRequest(final String id) {
        // Same flow as the list request: loading dialog, sorted parameters and a permission check
        // against the "false" sentinel.
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> parma = new ConcurrentSkipListMap<>();
        parma.put("secret", getStringSharePreferences("settings", "md5"));
        // The id comes from the row whose delete button was confirmed.
        parma.put("preference_id", id);
        if ("false".equals(Constants.getUserReferenceDel())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getUserReferenceDel();
        NetUtils.getInstance().postDataAsynToNet(url, parma, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String result = response.body().string();
                Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    final String result_code = jsonObject.getString("result_code");
                    final String msg = jsonObject.getString("msg");
                    if ("200".equals(result_code)) {
                        PreferenceActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                                // After a successful delete, the list is refetched instead of
                                // removing the row locally, so the screen reflects the server's
                                // state; this runs on the UI thread, so the new loading dialog
                                // opens there.
                                sendChargeRecordRequest();
                            }
                        });
                    } else if ("203".equals(result_code)) {
                        PreferenceActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(PreferenceActivity.this);
                            }
                        });
                    } else {
                        PreferenceActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // A malformed delete response is only printed; no toast appears and the list
                    // is not refreshed.
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                dismissLoadingDialog();
                PreferenceActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("请连接网络再进行操作！");
                    }
                });
            }
        });
    }

    public void finishAc(View view) {
        finish();
        // The transition is set right after finish so that the finish_left_in and finish_left_out
        // animations replace the default exit animation.
        overridePendingTransition(com.zenvafen.backend.R.anim.finish_left_in, com.zenvafen.backend.R.anim.finish_left_out);
    }

}
