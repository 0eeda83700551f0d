/*
 * Loads the user's collected community entries from a server and shows them in a list. In one mode
 * the user can pick an entry to fill a slot in NewVisitRecodeActivity.list2. onResume runs the
 * query each time the screen appears. The async callback parses the JSON off the UI thread, builds
 * a fresh list and hands it to MyAdapter through runOnUiThread. The intent's "flag" picks the
 * mode: "1" filters some rows, hides the delete area and makes a row tap write into list2 at the
 * intent's "position" and close; any other value, including a missing extra, shows all rows with a
 * delete control that posts a removal and then reloads.
 */
package com.zenvafen.backend.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.NewVisitCollectEntity;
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

public class NewVisitCollectActivity extends BaseActivity {
    private TextView mTitle;

    private ScrollListView chargeListView;
    private MyAdapter myAdapter;
    /**
     * Rows last loaded. Each successful query replaces the whole list rather than editing it in
     * place, and the new list is passed to the adapter after each swap.
     */
    private List<NewVisitCollectEntity> list = new ArrayList<>();
    /**
     * Mode switch read from the intent; only "1" selects picker mode. iniView overwrites it, so it
     * is null when the extra is absent, and every check treats that as the other mode because each
     * one calls "1".equals(flag).
     */
    private String flag = "0";
    /**
     * Index into NewVisitRecodeActivity.list2 that a picked row overwrites; it defaults to 0 when
     * the extra is absent.
     */
    private int position = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_visit_collect);
        iniView();
    }

    private void iniView() {
        Intent intent = getIntent();
        position = intent.getIntExtra("position", 0);
        flag = intent.getStringExtra("flag");
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("社区收藏列表");

        chargeListView = (ScrollListView) findViewById(R.id.chargeListView);
        myAdapter = new MyAdapter();
        // The adapter starts with the empty list so getCount works before the first response
        // arrives.
        myAdapter.setDatas(list);
        chargeListView.setAdapter(myAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the field is reset here; the adapter keeps its previous rows until a response hands
        // it a new list. Querying in onResume refreshes the list each time the screen returns to
        // the front.
        list = new ArrayList<>();
        sendChargeRecordRequest();
    }

    /**
     * 查询收藏列表
     */
    private void sendChargeRecordRequest() {
        showLoadingDialog("正在查询,请稍后...");
        // ConcurrentSkipListMap keeps the parameters sorted by key; secret is the md5 value stored
        // in the settings preferences.
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));

        // A "false" address means the endpoint is switched off, so the dialog is dismissed and no
        // request is sent.
        if ("false".equals(Constants.getCollectDetails())) {
            dismissLoadingDialog();
            return;
        }
        String chargestationRecordAddr = Constants.getCollectDetails();
        NetUtils.getInstance().postDataAsynToNet(chargestationRecordAddr, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String resultCode = null;
                final String msg;
                // The body is read on the callback's thread, so every view change below goes
                // through runOnUiThread.
                String result = response.body().string();
                Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonobject = new JSONObject(result);
                    // getString throws JSONException if result_code or msg is absent, which jumps
                    // to the catch with the list left as it was. "201" means success, "203" forces
                    // a logout, and any other code shows msg.
                    resultCode = jsonobject.getString("result_code");
                    msg = jsonobject.getString("msg");
                    if ("201".equals(resultCode)) {
                        final List<NewVisitCollectEntity> newList = new ArrayList<>();
                        //成功的操作
                        JSONArray jsonArray = jsonobject.getJSONArray("data");
                        // An empty data array still replaces the adapter's rows with the empty
                        // newList, which clears anything shown by a previous load.
                        if (jsonArray.length() <= 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");

                                    list = newList;
                                    myAdapter.setDatas(list);
                                    myAdapter.notifyDataSetChanged();
                                }
                            });
                            return;
                        }
                        // A row missing any key read below throws JSONException and aborts the
                        // whole load, so no partial list reaches the adapter.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json = (JSONObject) jsonArray.get(i);
                            NewVisitCollectEntity entity = new NewVisitCollectEntity();
                            // In picker mode a row is skipped when library_state is "1" or "3" and
                            // is_self is "0". For example, state "3" with is_self "1" is kept,
                            // while state "3" with is_self "0" is dropped. Kept rows don't copy
                            // library_state or is_self.
                            if ("1".equals(flag)) {
                                Boolean isNew = true;
                                if (("1".equals(json.getString("library_state")) || "3".equals(json.getString("library_state"))) && "0".equals(json.getString("is_self"))) {
                                    isNew = false;
                                }
                                if (isNew) {
                                    entity.setId(json.getString("id"));
                                    entity.setLibrary_id(json.getString("uid"));
                                    entity.setCommunity_name(json.getString("name"));
                                    entity.setLongitude(json.getString("longitude"));
                                    entity.setLatitude(json.getString("latitude"));
                                    entity.setProvince(json.getString("province"));
                                    entity.setCity(json.getString("city"));
                                    entity.setArea(json.getString("area"));
                                    entity.setAddress(json.getString("address"));
                                    entity.setState(json.getString("state"));
                                    entity.setVisit_num(json.getString("visti_id"));
                                    newList.add(entity);
                                }
                            } else {
                                entity.setId(json.getString("id"));
                                entity.setLibrary_id(json.getString("uid"));
                                entity.setCommunity_name(json.getString("name"));
                                entity.setLongitude(json.getString("longitude"));
                                entity.setLatitude(json.getString("latitude"));
                                entity.setProvince(json.getString("province"));
                                entity.setCity(json.getString("city"));
                                entity.setArea(json.getString("area"));
                                entity.setAddress(json.getString("address"));
                                entity.setState(json.getString("state"));
                                entity.setVisit_num(json.getString("visti_id"));
                                entity.setLibrary_state(json.getString("library_state"));
                                entity.setIs_self(json.getString("is_self"));
                                newList.add(entity);
                            }
                        }
                        // The swap runs on the UI thread so the adapter's list changes together
                        // with notifyDataSetChanged.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                list = newList;
                                myAdapter.setDatas(list);
                                myAdapter.notifyDataSetChanged();
                                if (list.size() > 0) {
                                    if ("1".equals(flag)) {
                                        // The listener is installed only in picker mode and only
                                        // when something was loaded. It reads the adapter's list at
                                        // click time, so it matches the rows on screen.
                                        chargeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                // The click's position parameter shadows the
                                                // activity field, so the target slot in list2 is
                                                // reached through
                                                // NewVisitCollectActivity.this.position.
                                                List<NewVisitCollectEntity> list = myAdapter.list;
                                                // repetition returns true when no entry in list2 has
                                                // this uid. The slot at the activity's position must
                                                // already exist in list2, or get throws
                                                // IndexOutOfBoundsException. Only the name,
                                                // coordinates, state, uid and region fields are
                                                // copied; the street address is not.
                                                if (repetition(list.get(position).getLibrary_id())) {
                                                    NewVisitRecodeActivity.list2.get(NewVisitCollectActivity.this.position).setName(list.get(position).getCommunity_name());
                                                    NewVisitRecodeActivity.list2.get(NewVisitCollectActivity.this.position).setLatitude(list.get(position).getLatitude());
                                                    NewVisitRecodeActivity.list2.get(NewVisitCollectActivity.this.position).setLongitude(list.get(position).getLongitude());
                                                    NewVisitRecodeActivity.list2.get(NewVisitCollectActivity.this.position).setState(list.get(position).getState());
                                                    NewVisitRecodeActivity.list2.get(NewVisitCollectActivity.this.position).setUid(list.get(position).getLibrary_id());
                                                    NewVisitRecodeActivity.list2.get(NewVisitCollectActivity.this.position).setProvince(list.get(position).getProvince());
                                                    NewVisitRecodeActivity.list2.get(NewVisitCollectActivity.this.position).setCity(list.get(position).getCity());
                                                    NewVisitRecodeActivity.list2.get(NewVisitCollectActivity.this.position).setArea(list.get(position).getArea());
                                                    // finish is reached only after the slot is filled; a
                                                    // duplicate leaves the screen open for another
                                                    // choice.
                                                    finish();
                                                } else {
                                                    showToast("已经添加过该点位，请重新选择点位添加！");
                                                }

                                            }
                                        });
                                    }
                                }
                            }
                        });

                    } else if ("203".equals(resultCode)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Code 203 hands off to the base class logout with this activity
                                // as the context.
                                Logout(NewVisitCollectActivity.this);
                            }
                        });

                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //返回数据异常
                                showToast(msg);
                            }
                        });
                        return;
                    }
                } catch (JSONException e) {
                    // Parse errors are only logged, and the loading dialog was already dismissed
                    // at the top of success.
                    e.printStackTrace();
                    return;
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                // The dialog is dismissed on both outcomes so it never stays up after the request
                // ends.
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
     * Scans every entry of the static list2 without stopping early and returns false if any
     * entry's uid equals uid. For example, with uids "a" and "b", uid "b" gives false and the pick
     * is refused. uid must be non-null because equals is called on it; here it comes from
     * getString, which doesn't return null.
     */
    private Boolean repetition(String uid) {
        Boolean isNew = true;
        for (int i = 0; i < NewVisitRecodeActivity.list2.size(); i++) {
            if (uid.equals(NewVisitRecodeActivity.list2.get(i).getUid())) {
                isNew = false;
            }
        }
        return isNew;
    }

    /**
     * 删除
     */
    private void sendDelRecordRequest(String collect_id) {
        // collect_id is the row's id field and is sent as library_id, with the same sorted map and
        // secret as the query.
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("library_id", collect_id);
        // As with the query, a "false" address skips the request.
        if ("false".equals(Constants.getDelCollect())) {
            dismissLoadingDialog();
            return;
        }
        String chargestationRecordAddr = Constants.getDelCollect();
        NetUtils.getInstance().postDataAsynToNet(chargestationRecordAddr, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String resultCode = null;
                final String msg;
                String result = response.body().string();
                Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonobject = new JSONObject(result);
                    resultCode = jsonobject.getString("result_code");
                    msg = jsonobject.getString("msg");
                    // On success the list is queried again on the UI thread. That query shows its
                    // own loading dialog and replaces the adapter's rows, so the deleted entry
                    // disappears only after the second response.
                    if ("201".equals(resultCode)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //重新加载数据
                                sendChargeRecordRequest();
                                showToast(msg);
                            }
                        });


                    } else if ("203".equals(resultCode)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewVisitCollectActivity.this);
                            }
                        });

                    } else {
                        // Any other code only shows the server's msg and leaves the list
                        // unchanged.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //返回数据异常
                                showToast(msg);
                            }
                        });

                    }
                } catch (JSONException e) {
                    // A parse failure is only logged and no reload runs.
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
     * overridePendingTransition runs right after finish so the left-slide animations replace the
     * default exit transition.
     */
    public void finishAc(View view) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }

    /**
     * Renders whatever list setDatas gave it. It keeps a reference, not a copy, so callers replace
     * the list through setDatas and then call notifyDataSetChanged.
     */
    class MyAdapter extends BaseAdapter {

        private List<NewVisitCollectEntity> list;

        public void setDatas(List<NewVisitCollectEntity> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public NewVisitCollectEntity getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so they change whenever the list is reloaded.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled views carry their ViewHolder in the tag, so findViewById runs only when a
            // row view is first inflated.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.collect_item, null);
                holder = new ViewHolder();
                holder.rl = (RelativeLayout) convertView.findViewById(R.id.rl);
                holder.state = (TextView) convertView.findViewById(R.id.state);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.address = (TextView) convertView.findViewById(R.id.address);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.state.setText(list.get(position).getState());
            holder.name.setText(list.get(position).getCommunity_name());
            // The address joins four fields with hyphens; for example, province P, city C, area A
            // and address X show as "P-C-A-X".
            holder.address.setText(list.get(position).getProvince() + "-" + list.get(position).getCity() + "-" + list.get(position).getArea() + "-" + list.get(position).getAddress());

            // rl is the delete control: hidden in picker mode, shown otherwise. Visibility is set
            // on every bind because a recycled view keeps whatever state the last row gave it.
            if ("1".equals(flag)) {
                holder.rl.setVisibility(View.GONE);
            } else {
                holder.rl.setVisibility(View.VISIBLE);
            }
            // The listener is rebound on each call so a recycled view deletes the row it now
            // shows, reading the id from the list at click time.
            holder.rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String id = list.get(position).getId();
                    sendDelRecordRequest(id);
                }
            });

            return convertView;
        }
    }

    /**
     * Holds a row's child views so getView can reuse them through the view tag.
     */
    class ViewHolder {
        public TextView state;
        public TextView name;
        public TextView address;
        public RelativeLayout rl;

    }
}
