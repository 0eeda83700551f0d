/*
 * Shows the record of one visit task, taking its VisitListEntity and a mode flag from the
 * launching Intent. On every resume the flag picks a view: "2" fetches finished-task rows for
 * MyAdapter, "4" fetches in-progress nodes, flattens their entries for MyAdapter3 and keeps the
 * last node's state, and any other value shows one summary row that MyAdapter2 builds from the
 * passed entity alone. Network callbacks parse JSON, then hand the finished row list to the UI
 * thread, where it replaces listV and a new adapter is set. The last in-progress row may offer
 * undo, which posts sendUpRequest and closes the screen on success, or modify, which opens
 * DistributeAZActivity.
 */
package com.zenvafen.backend.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.VisitListEntity;
import com.zenvafen.backend.entity.VisitListInnerEntity;
import com.zenvafen.backend.ui.ScrollListView;
import com.zenvafen.backend.utils.DateUtils;
import com.zenvafen.backend.utils.NetUtils;
import com.zenvafen.backend.utils.SpannableStringUtil;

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

public class VisitRecordFinishActivity extends BaseActivity {
    /**
     * Mode read in initView and tested in onResume; the literal-first equals calls mean a missing
     * extra (null) falls through to the summary branch.
     */
    private String flag = "";

    private ScrollListView listView;
    private TextView mTitle;
    /**
     * Task entity from the Intent; supplies the title, the task_id sent by both fetches, the
     * summary row and the bundle passed on by modify.
     */
    private VisitListEntity list;
    /**
     * Rows shown by MyAdapter and MyAdapter3; it is only ever replaced as a whole on the UI
     * thread, after a local list has been fully built in a callback.
     */
    private List<VisitListInnerEntity> listV;
    private MyAdapter myAdapter;
    private MyAdapter2 myAdapter2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit_record_finish);
        initView();
    }

    private void initView() {
        mTitle = findViewById(R.id.title);
        Intent intent = getIntent();
        // initView dereferences this entity straight away for the title, so the launching Intent
        // must carry a "list" extra.
        list = (VisitListEntity) intent.getSerializableExtra("list");
        flag = intent.getStringExtra("flag");
        mTitle.setText(list.getCommunity_name());

        listView = findViewById(R.id.listView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if ("2".equals(flag)) {
            sendERPGetListRequest();
        } else if ("4".equals(flag)) {
            sendERPGetDoingListRequest();
        } else {
            // The summary view needs no request: MyAdapter2 always reports one row and reads only
            // the entity.
            myAdapter2 = new MyAdapter2();
            listView.setAdapter(myAdapter2);
        }
    }

    // 已完成
    private void sendERPGetListRequest() {
        showLoadingDialog("正在查询,请稍后...");
        // A skip-list map keeps its keys sorted, so "secret" is iterated before "task_id".
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("task_id", list.getVisit_id());
        // Constants.getFinishDetail yields either the endpoint URL or the string "false" for a
        // missing permission; the loading dialog is already up, so it is dismissed before
        // returning.
        if ("false".equals(Constants.getFinishDetail())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getFinishDetail();
        NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                // The dialog is dismissed before any parsing, so it closes even when the body
                // turns out not to be valid JSON.
                dismissLoadingDialog();
                // The body can be read only once; the string is kept for logging and parsing.
                String result = response.body().string();
                Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String resultcode = jsonObject.getString("result_code");
                    // "200" carries data, "203" logs the user out, and any other code shows the
                    // server's msg.
                    if ("200".equals(resultcode)) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // An empty array only shows a toast; the adapter already set on the list,
                        // if any, stays in place.
                        if (jsonArray.length() <= 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                }
                            });
                        } else {
                            // Rows are collected in a local list and published only inside the UI
                            // runnable, so getView never reads a half-filled list.
                            final List<VisitListInnerEntity> rows = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each of the five keys is read with getString, so a single
                                // missing key throws JSONException and the whole response is
                                // dropped.
                                VisitListInnerEntity entity = new VisitListInnerEntity();
                                JSONObject jb = (JSONObject) jsonArray.get(i);
                                entity.setName(jb.getString("name"));
                                entity.setDuty(jb.getString("duty"));
                                entity.setPhone(jb.getString("phone"));
                                entity.setContent(jb.getString("content"));
                                entity.setTime(jb.getString("time"));

                                rows.add(entity);
                            }

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listV = rows;
                                    myAdapter = new MyAdapter();
                                    listView.setAdapter(myAdapter);
                                }
                            });
                        }

                    } else if ("203".equals(resultcode)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(VisitRecordFinishActivity.this);
                            }
                        });
                    } else {
                        // Inside the try block, so a response without msg ends in the catch and
                        // shows nothing.
                        String msg = jsonObject.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                            }
                        });
                    }

                } catch (JSONException e) {
                    // Parse errors are only printed; the dialog is already closed and the screen
                    // keeps its previous content.
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                // Network failure: the dialog is closed here too, and the toast is posted to the
                // UI thread.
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

    // 未完成
    private String doing_node="";
    private String Tid = "";
    private String install_ids ="";
    private String task_type="";
    private String but_type="";
    private MyAdapter3 myAdapter3;
    private void sendERPGetDoingListRequest() {
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("task_id", list.getVisit_id());
        if ("false".equals(Constants.getGoDetail())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        // Same permission sentinel as the finished fetch, but for the in-progress endpoint.
        String url = Constants.getGoDetail();
        NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String result = response.body().string();
                Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String resultcode = jsonObject.getString("result_code");
                    if ("200".equals(resultcode)) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            if (jsonArray.length() <= 0) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast("没有查询到数据");
                                    }
                                });
                            } else {
                                final List<VisitListInnerEntity> rows = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jb = (JSONObject) jsonArray.get(i);
                                    // Each node holds its own content array, and its entries are
                                    // appended in order; nodes with 2 and 3 entries yield 5 rows,
                                    // numbered 0 to 4.
                                    JSONArray contentS = jb.getJSONArray("content");
                                    for (int j=0 ; j< contentS.length() ; j++){
                                        VisitListInnerEntity entity = new VisitListInnerEntity();
                                        JSONObject jba = (JSONObject) contentS.get(j);
                                        entity.setName(jba.getString("name"));
                                        entity.setDuty(jba.getString("duty"));
                                        entity.setPhone(jba.getString("phone"));
                                        entity.setContent(jba.getString("content"));
                                        entity.setTime(jba.getString("time"));

                                        rows.add(entity);
                                    }

                                    // the last node carries the task state
                                    if (i == jsonArray.length()-1) {
                                        doing_node = jb.getString("doing_node");
                                        Tid = jb.getString("task_id");
                                        install_ids = jb.getString("install_ids");
                                        task_type = jb.getString("task_type");
                                        but_type = jb.getString("but_type");
                                    }
                                }

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listV = rows;
                                        // A new adapter is made per load; MyAdapter3 reads listV
                                        // and but_type live in getView.
                                        myAdapter3 = new MyAdapter3();
                                        listView.setAdapter(myAdapter3);
                                    }
                                });
                            }

                    } else if ("203".equals(resultcode)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(VisitRecordFinishActivity.this);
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
     * Closes the screen and plays the finish_left animation pair; overridePendingTransition has to
     * follow finish() to take effect for this exit.
     */
    public void finishAc(View view) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }


    /**
     * Binds listV rows for the finished view using logistics_item, recycling each row through the
     * ViewHolder stored in its tag.
     */
    public class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return listV.size();
        }

        @Override
        public Object getItem(int i) {
            return listV.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder vh = null;
            if (view == null) {
                view = View.inflate(getApplicationContext(),
                        R.layout.logistics_item, null);
                vh = new ViewHolder();
                vh.info = view.findViewById(R.id.info);
                vh.time = view.findViewById(R.id.time);
                vh.date = view.findViewById(R.id.date);
                vh.pay_text = view.findViewById(R.id.pay_text);
                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }
            // Time must look like "yyyy-MM-dd HH:mm..." to give "MM/dd"; a date part with fewer
            // than two dashes throws ArrayIndexOutOfBoundsException while binding.
            String[] s = listV.get(i).getTime().split(" ");
            String[] s1 = s[0].split("-");
            vh.date.setText(s1[1] + "/" + s1[2]);
            // The layout's own colours are captured on a view's first bind, so a recycled view
            // that once showed the tinted row 0 can be reset for later rows.
            if (vh.dateColor == null) {
                vh.dateColor = vh.date.getTextColors();
                vh.infoColor = vh.info.getTextColors();
            }
            // Row 0 is tinted with a fixed highlight colour; all other rows get the saved defaults
            // back.
            if (i == 0) {
                vh.date.setTextColor(Color.rgb(13, 162, 151));
                vh.info.setTextColor(Color.rgb(13, 162, 151));
            } else {
                vh.date.setTextColor(vh.dateColor);
                vh.info.setTextColor(vh.infoColor);
            }
            // The info text is built as duty:name(phone) and handed with the info view to
            // SpannableStringUtil.setTelUrl rather than set directly.
            String str = listV.get(i).getDuty() + ":"
                    + listV.get(i).getName() + "("
                    + listV.get(i).getPhone() + ")";
            SpannableStringUtil.setTelUrl(VisitRecordFinishActivity.this,vh.info,str);
            // The view named time shows the entry's content text.
            vh.time.setText(listV.get(i).getContent());
            return view;
        }
    }

    /**
     * One holder type serves all three adapters; up and modify are only looked up for
     * logistics2_item rows, and the two colour fields cache layout defaults.
     */
    class ViewHolder {
        public TextView date;
        public TextView info;
        public TextView time;
        public TextView pay_text;
        public TextView up;
        public TextView modify;
        public ColorStateList dateColor;
        public ColorStateList infoColor;
    }

    /**
     * Summary adapter: exactly one row, built entirely from the entity passed in the Intent.
     */
    public class MyAdapter2 extends BaseAdapter {
        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Object getItem(int i) {
            return list;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder vh = null;
            if (view == null) {
                view = View.inflate(getApplicationContext(),
                        R.layout.logistics_item, null);

                vh = new ViewHolder();
                vh.info = view.findViewById(R.id.info);
                vh.time = view.findViewById(R.id.time);
                vh.date = view.findViewById(R.id.date);
                vh.pay_text = view.findViewById(R.id.pay_text);
                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }
            // The date comes from the entity's finish timestamp through DateUtils.timeslash, not
            // from any fetched row.
            vh.date.setText(DateUtils.timeslash(list.getFinish_timestamp()));
            // With a count of 1, i is always 0, so the highlight always applies and no default
            // colours need restoring.
            if (i == 0) {
                vh.date.setTextColor(Color.rgb(13, 162, 151));
                vh.info.setTextColor(Color.rgb(13, 162, 151));
            }
            vh.info.setText(list.getCommunity_name());

            // The type code picks the completion text; a code outside "0" to "6" leaves the row's
            // time view with its layout text.
            if ("0".equals(list.getType())) {
                vh.time.setText("完成无主类型任务");
            } else if ("1".equals(list.getType())) {
                vh.time.setText("完成巡检任务");
            } else if ("2".equals(list.getType())) {
                vh.time.setText("完成设备离线任务");
            } else if ("3".equals(list.getType())) {
                vh.time.setText("完成用户报修任务");
            } else if ("4".equals(list.getType())) {
                vh.time.setText("完成修改定位审核");
            } else if ("5".equals(list.getType())) {
                vh.time.setText("完成电表抄表任务");
            } else if ("6".equals(list.getType())) {
                vh.time.setText("完成社区关怀任务");
            }
            return view;
        }
    }

    /**
     * In-progress adapter using logistics2_item, which adds the undo (up) and modify controls to
     * the shared row layout.
     */
    public class MyAdapter3 extends BaseAdapter{
        @Override
        public int getCount() {
            return listV.size();
        }

        @Override
        public Object getItem(int i) {
            return listV;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder vh = null;
            if (view == null) {
                view = View.inflate(getApplicationContext(),
                        R.layout.logistics2_item, null);
                vh = new ViewHolder();
                vh.info = view.findViewById(R.id.info);
                vh.time = view.findViewById(R.id.time);
                vh.date = view.findViewById(R.id.date);
                vh.pay_text = view.findViewById(R.id.pay_text);
                vh.up = view.findViewById(R.id.up);
                vh.modify = view.findViewById(R.id.modify);
                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }
            // Same date parsing and row-0 tint rules as MyAdapter.
            String[] s = listV.get(i).getTime().split(" ");
            String[] s1 = s[0].split("-");
            vh.date.setText(s1[1] + "/" + s1[2]);
            if (vh.dateColor == null) {
                vh.dateColor = vh.date.getTextColors();
                vh.infoColor = vh.info.getTextColors();
            }
            if (i == 0) {
                vh.date.setTextColor(Color.rgb(13, 162, 151));
                vh.info.setTextColor(Color.rgb(13, 162, 151));
            } else {
                vh.date.setTextColor(vh.dateColor);
                vh.info.setTextColor(vh.infoColor);
            }
            String str = listV.get(i).getDuty() + ":"
                    + listV.get(i).getName() + "("
                    + listV.get(i).getPhone() + ")";
            SpannableStringUtil.setTelUrl(VisitRecordFinishActivity.this,vh.info,str);
            vh.time.setText(listV.get(i).getContent());

            // only the last item of an own task shows the undo / modify buttons
            if ("self".equals(getStringSharePreferences("settings", "sign"))) {
                if (i == listV.size() - 1) {
                    if ("0".equals(but_type)) {
                        vh.up.setVisibility(View.GONE);
                        // modify is hidden with INVISIBLE, so it keeps its space, while up uses
                        // GONE and gives it up.
                        vh.modify.setVisibility(View.INVISIBLE);
                    } else if ("1".equals(but_type)) {
                        vh.up.setVisibility(View.VISIBLE);
                        vh.modify.setVisibility(View.INVISIBLE);
                    } else {
                        vh.up.setVisibility(View.GONE);
                        vh.modify.setVisibility(View.VISIBLE);
                    }
                } else {
                    vh.up.setVisibility(View.GONE);
                    vh.modify.setVisibility(View.INVISIBLE);
                }
            } else {
                vh.up.setVisibility(View.GONE);
                vh.modify.setVisibility(View.INVISIBLE);
            }

            // Listeners are attached on each bind whether or not the buttons are visible; the
            // dialog cannot be dismissed by tapping outside it, so the user must choose yes or no.
            vh.up.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(VisitRecordFinishActivity.this);
                    builder.setIcon(R.mipmap.logo);
                    builder.setCancelable(false);
                    builder.setTitle("撤回上一步");
                    builder.setMessage("是否撤回上一步！");
                    builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Confirming posts the undo for the stored Tid before the dialog is
                            // closed.
                            sendUpRequest();
                            dialogInterface.dismiss();
                        }
                    });

                    builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    builder.show();
                }
            });

            vh.modify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Modify passes the entity, the full row list and mode "m"; the Serializable
                    // cast holds because both fetches store an ArrayList in listV.
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("list", list);
                    bundle.putSerializable("listV", (Serializable) listV);
                    bundle.putString("flag", "m");
                    openActivity(DistributeAZActivity.class, bundle);
                }
            });

            return view;
        }
    }

    /**
     * Posts the last node's task_id to the return endpoint; unlike the fetches, it opens no
     * loading dialog.
     */
    private void sendUpRequest() {
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("task_id",Tid);
        // Same "false" permission sentinel, here from Constants.getReturnErp.
        if ("false".equals(Constants.getReturnErp())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getReturnErp();
        NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                String result = response.body().string();
                Log.i("code27", result);
                try {
                    JSONObject json = new JSONObject(result);
                    String resultcode = json.getString("result_code");
                    // msg is read before branching, so a response without it throws and ends in
                    // the catch even when the code is "200".
                    final String msg = json.getString("msg");
                    if (resultcode.equals("200")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On success the screen closes and the server message is shown as
                                // a toast.
                                finish();
                                showToast(msg);
                            }
                        });
                    } else if ("203".equals(resultcode)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(VisitRecordFinishActivity.this);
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
                // Logged again after parsing, whether or not the JSON parsed.
                Log.i("code11", result);
            }
            @Override
            public void failed(Call call, IOException e) {
                // A network failure only shows a toast; the screen stays open.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("请连接网络再进行操作！");
                    }
                });
            }
        });
    }
}
