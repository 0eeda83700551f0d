/*
 * Shows the community resources being visited for the user whose id and name arrive as intent
 * extras, and lets each row either release that resource's protection or assign it to another
 * staff member. onResume posts the list request, and its reply replaces the adapter's rows on the
 * main thread. A row's release button asks for confirmation and then posts the release request.
 * Its change-staff button first fetches the staff list, shows a picker built from it, and then
 * posts the change with the picked staff id. Both write requests reload the list on success. Each
 * request sends the secret from shared preferences, is skipped when its URL getter returns
 * "false", and branches on result_code: 201 is handled per request, 203 logs out, and any other
 * code shows msg.
 */
package com.zenvafen.backend.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.EquipmentListEntity;
import com.zenvafen.backend.entity.UserResourcesModifyEntity;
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
 * 资源干预列表页面
 */
public class NewVisitResourcesModifyActivity extends BaseActivity {

    private ScrollListView chargeListView;

    private MyAdapter myAdapter;
    /**
     * The activity's copy of the rows last shown. It is replaced on resume and on each list reply,
     * while the adapter keeps its own reference set through setDatas.
     */
    private List<UserResourcesModifyEntity> list = new ArrayList<UserResourcesModifyEntity>();

    /**
     * User id from the launching intent. It is sent as user_id when loading the list and when
     * releasing protection, but not when changing staff.
     */
    private String Uid = "";
    /**
     * Used only to build the header text.
     */
    private String name = "";

    private LinearLayout mLlEdit;
    private TextView mTitle;

    /**
     * Staff entries from the last staff-list reply. Index i matches pageN index i because both
     * lists are filled in the same loop, and the picker relies on that.
     */
    private List<EquipmentListEntity> listT = new ArrayList<EquipmentListEntity>();
    /**
     * Staff names shown by the picker, in the same order as listT.
     */
    private List<String> pageN = new ArrayList<String>();
    private TextView Ttitle;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_visit_resources_modify);
        // initView looks views up in the layout, so it has to run after setContentView.
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        // getStringExtra gives null when an extra is absent; name would then appear as "null" in
        // the header.
        Uid = intent.getStringExtra("Uid");
        name = intent.getStringExtra("name");
        Ttitle = (TextView) findViewById(R.id.Ttitle);
        Ttitle.setText(name+"        正在拜访的社区资源");
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("资源干预列表");
        chargeListView = (ScrollListView) findViewById(R.id.chargeListView);
        myAdapter = new MyAdapter();
        // The adapter starts on the empty list, so getCount can call size before the first reply
        // arrives.
        myAdapter.setDatas(list);
        chargeListView.setAdapter(myAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        list = new ArrayList<UserResourcesModifyEntity>();
        // Reloading on every resume refreshes the rows after returning from another screen, such
        // as the community info page opened from a row.
        sendChargeRecordRequest();
    }

    /**
     * Posts the resource-list request for Uid and swaps the adapter's rows for the parsed reply.
     */
    private void sendChargeRecordRequest() {
        showLoadingDialog("正在查询,请稍后...");
        // 拼接参数
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("user_id", Uid);
        // The URL getter can return the literal string "false"; then no request is sent, and the
        // dialog shown just above is closed again.
        if ("false".equals(Constants.getUserResourceList())) {
            dismissLoadingDialog();
            return;
        }
        String Url = Constants.getUserResourceList();
        NetUtils.getInstance().postDataAsynToNet(Url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                // Closing the dialog before parsing makes it close on every reply, whether or not
                // the body parses.
                dismissLoadingDialog();
                // An OkHttp body can be read only once, so the whole text is kept in result.
                final String result = response.body().string();
                Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String result_code = jsonObject.getString("result_code");
                    // Only 201 fills the rows; 203 logs the user out and any other code shows the
                    // server's msg.
                    if ("201".equals(result_code)) {
                        final List<UserResourcesModifyEntity> newList = new ArrayList<UserResourcesModifyEntity>();
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // An empty data array clears the rows and shows a toast, so rows from an
                        // earlier load do not stay on screen.
                        if (jsonArray.length() <= 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                    list = newList;
                                    myAdapter.setDatas(newList);
                                    myAdapter.notifyDataSetChanged();
                                }
                            });
                        } else {
                            // getString turns numbers into text but throws JSONException for a
                            // missing key. The catch below then leaves the earlier rows in place
                            // with no toast.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObjectItem = (JSONObject) jsonArray.get(i);
                                UserResourcesModifyEntity resourcesEntity = new UserResourcesModifyEntity();
                                resourcesEntity.setId(jsonObjectItem.getString("id"));
                                resourcesEntity.setLibrary_id(jsonObjectItem.getString("library_id"));
                                resourcesEntity.setCommunity_name(jsonObjectItem.getString("community_name"));
                                resourcesEntity.setProvince(jsonObjectItem.getString("province"));
                                resourcesEntity.setCity(jsonObjectItem.getString("city"));
                                resourcesEntity.setArea(jsonObjectItem.getString("area"));
                                resourcesEntity.setAddress(jsonObjectItem.getString("address"));
                                resourcesEntity.setVisit_num(jsonObjectItem.getString("visit_num"));
                                resourcesEntity.setAdj_visit(jsonObjectItem.getString("adj_visit"));
                                resourcesEntity.setState(jsonObjectItem.getString("state"));
                                newList.add(resourcesEntity);
                            }
                            // UI state is changed only inside runOnUiThread, so it runs on the
                            // main thread whichever thread NetUtils calls back on. The activity's
                            // list and the adapter receive the same new list.
                            runOnUiThread(new Runnable() {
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
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewVisitResourcesModifyActivity.this);
                            }
                        });

                    } else {
                        // msg is read only on this branch, so a 201 or 203 reply without msg still
                        // parses.
                        final String msg = jsonObject.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only printed; the user sees no message and the rows stay
                    // as they were.
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                // On a network failure the rows are left unchanged and the user is asked to
                // connect.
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
     * Posts the release-protection request for one library id under the current Uid. On 201 it
     * shows the server's msg and then reloads the list.
     */
    private void sendDelPRequest(String Lid) {
        showLoadingDialog("正在查询,请稍后...");
        // 拼接参数
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("user_id", Uid);
        map.put("library_id", Lid);
        if ("false".equals(Constants.getRelieveProtect())) {
            dismissLoadingDialog();
            return;
        }
        String Url = Constants.getRelieveProtect();
        NetUtils.getInstance().postDataAsynToNet(Url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                final String result = response.body().string();
                Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String result_code = jsonObject.getString("result_code");
                    // Here msg is read before the code is checked, so a reply without msg ends in
                    // the catch with no toast whatever its code, 201 included.
                    final String msg = jsonObject.getString("msg");
                    if ("201".equals(result_code)) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                                // The reload starts from inside the UI runnable, so the next
                                // request's loading dialog is shown from the main thread.
                                sendChargeRecordRequest();
                            }
                        });
                    } else if ("203".equals(result_code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewVisitResourcesModifyActivity.this);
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
    // --------------------更换运维人员------------------------------------------------
    /**
     * 获取运维列表
     */
    public void sendOperationInfoRequest(final String Lid) {
        // Fetches the staff list for changing the staff of library Lid. Only the secret is sent,
        // so the list does not depend on Uid. On a non-empty 201 reply it rebuilds listT and pageN
        // and opens the picker for Lid.
        showLoadingDialog("正在查询,请稍后...");

        // 拼接参数
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));

        if ("false".equals(Constants.getStaffList())) {
            dismissLoadingDialog();
            return;
        }
        String Url = Constants.getStaffList();
        NetUtils.getInstance().postDataAsynToNet(Url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                final String result = response.body().string();
                Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String result_code = jsonObject.getString("result_code");
                    final String msg = jsonObject.getString("msg");
                    if ("201".equals(result_code)) {
                        listT = new ArrayList<EquipmentListEntity>();
                        pageN = new ArrayList<String>();
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // With no staff returned, only a toast appears and no picker opens.
                        if (jsonArray.length() <= 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                }
                            });
                        } else {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObjectItem = (JSONObject) jsonArray.get(i);
                                EquipmentListEntity resourcesEntity = new EquipmentListEntity();
                                // The staff user_id is stored as the entity id and the name as its
                                // community_name; getId later supplies the id sent to the change
                                // request.
                                resourcesEntity.setId(jsonObjectItem.getString("user_id"));
                                resourcesEntity.setCommunity_name(jsonObjectItem.getString("name"));

                                listT.add(resourcesEntity);
                                // Adding to both lists in the same iteration keeps pageN index i
                                // naming the staff whose id is at listT index i.
                                pageN.add(jsonObjectItem.getString("name"));
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The picker opens only after the whole loop has parsed. Lid
                                    // is carried through, so the choice applies to the row that
                                    // was tapped.
                                    showPickerView1(Lid);
                                }
                            });
                        }
                    } else if ("203".equals(result_code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewVisitResourcesModifyActivity.this);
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
     * 弹出选择框
     */
    private void showPickerView1(String Lid) {// 弹出选择器
        // Builds a single-column picker over pageN that starts on the first entry and cannot be
        // closed by tapping outside it. Choosing entry options1 sends listT.get(options1).getId().
        // For example, with pageN [A, B] and B picked, options1 is 1 and the user_id of the second
        // staff element is sent.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int i1, int i2, View v) {
                // i1 and i2 belong to second and third columns, which stay empty because setPicker
                // receives only one list.
                sendModifyPRequest(Lid,listT.get(options1).getId());
            }
        }).setSelectOptions(0).setOutSideCancelable(false).build();
        pvOptions.setPicker(pageN);
        pvOptions.show();
    }
    /**
     * Posts the change-staff request. user_id here is the picked staff id, not the activity's Uid,
     * and it is sent with the library id. On 201 it shows msg and reloads the list.
     */
    private void sendModifyPRequest(String Lid,String uid) {
        showLoadingDialog("正在查询,请稍后...");
        // 拼接参数
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("user_id", uid);
        map.put("library_id", Lid);
        if ("false".equals(Constants.getChangeStaff())) {
            dismissLoadingDialog();
            return;
        }
        String Url = Constants.getChangeStaff();
        NetUtils.getInstance().postDataAsynToNet(Url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                final String result = response.body().string();
                Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String result_code = jsonObject.getString("result_code");
                    final String msg = jsonObject.getString("msg");
                    if ("201".equals(result_code)) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                                sendChargeRecordRequest();
                            }
                        });
                    } else if ("203".equals(result_code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewVisitResourcesModifyActivity.this);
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
     * Adapter over the rows. It reads only the list given through setDatas, so reassigning the
     * activity's list field alone does not change what is shown. getCount needs that list to be
     * non-null.
     */
    class MyAdapter extends BaseAdapter {
        private List<UserResourcesModifyEntity> list;

        public void setDatas(List<UserResourcesModifyEntity> list) {
            this.list = list;
        }
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public UserResourcesModifyEntity getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position serves as the id, so a row's id changes when rows before it are added
            // or removed.
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Row views are recycled. A view is inflated and its holder stored as the tag only
            // when none is passed in; otherwise the holder comes back from the tag.
            if (view == null) {
                view = View.inflate(getApplicationContext(), R.layout.visit_resources_item, null);
                holder = new ViewHolder();
                holder.name = (TextView) view.findViewById(R.id.name);
                holder.force = (TextView) view.findViewById(R.id.force);
                holder.BHnum = (TextView) view.findViewById(R.id.BHnum);
                holder.BFnum = (TextView) view.findViewById(R.id.BFnum);
                holder.jh = (TextView) view.findViewById(R.id.jh);
                holder.zy = (TextView) view.findViewById(R.id.zy);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Texts and listeners are set again on every bind, because a recycled view still
            // carries the previous row's values and listeners bound to the previous position.
            holder.name.setText(list.get(position).getCommunity_name());
            holder.name.setOnClickListener (new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The community screen gets the row's id as Cid and an empty Uid.
                    bundle.putString ("Cid", list.get(position).getId());
                    bundle.putString ("Uid", "");
                    openActivity (NewVisitCommunityInfoActivity.class, bundle);
                }
            });

            holder.force.setText(list.get(position).getState());
            holder.force.setVisibility(View.VISIBLE);
            holder.BHnum.setText("上次拜访结果:" + list.get(position).getAdj_visit());
            holder.jh.setText("解除保护");
            holder.jh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Asks for confirmation before releasing; only the positive button sends the
                    // request, with the row's library_id.
                    AlertDialog.Builder builder = new AlertDialog.Builder(NewVisitResourcesModifyActivity.this);
                    builder.setIcon(R.mipmap.logo);
                    builder.setTitle("确认解除" + list.get(position).getCommunity_name() + "的保护期？");
                    builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            sendDelPRequest(list.get(position).getLibrary_id());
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
            holder.zy.setText("更换人员");
            holder.zy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // No confirmation here: a tap starts the staff-list request, and the picker
                    // that follows chooses the new staff for this row's library_id.
                    sendOperationInfoRequest(list.get(position).getLibrary_id());
                }
            });
            return view;
        }
    }

    /**
     * Holds a row's views so findViewById runs only when the row view is first inflated.
     */
    class ViewHolder {
        public TextView name, BHnum, BFnum, jh,force,zy;
    }

    /**
     * Has the View parameter that a layout onClick handler needs. It closes the screen and then
     * sets the exit animation, which must come right after finish to apply to this transition.
     */
    public void finishAc(View view) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }

}
