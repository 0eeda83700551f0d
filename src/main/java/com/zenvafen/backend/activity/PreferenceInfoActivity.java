/*
 * Shows one preference record fetched by its id: a name field and a list of named entries, with
 * buttons to save the name, open a selection screen, search within the list and delete single
 * entries. Each resume posts the id to a query endpoint, and the reply fills the name field, the
 * shared content string and the entry list. Saving and deleting both post to a second endpoint
 * with a content string, which is either the current one or the comma-joined ids left after
 * removing an entry, and on success they run the query again. The content field links these steps
 * and stays null until a query succeeds.
 */
package com.zenvafen.backend.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.PreferenceInfoEntity;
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
 * Expects the starting intent to carry "id" and "type" extras, because both go into
 * ConcurrentSkipListMap request maps, which throw NullPointerException on null values.
 */
public class PreferenceInfoActivity extends BaseActivity {

    private TextView mTitle, Sname_type, selectInfo, selectname, search;
    /**
     * content holds the server's content string from the last successful query. It is null until
     * then, and both the selection button and sendDelRequest refuse to continue while it is null.
     */
    private String type, content;
    private EditText name, search_text;
    private ListView listview;
    private MyAdapter myAdapter;
    private String Pid;
    /**
     * Replaced rather than mutated on each query reply. The adapter keeps its own reference, so
     * every replacement must be followed by setDatas before notifyDataSetChanged.
     */
    private List<PreferenceInfoEntity> list = new ArrayList<>();
    /**
     * 1-based index of the match that the next search click scrolls to; the scroll listener puts
     * it back to 1 when the list rests at its very top or bottom.
     */
    private int count = 1;
    private RelativeLayout banner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preference_info);
        initView();
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("偏好详情");
        Intent intent = getIntent();
        // Record id sent as preference_id in both requests.
        Pid = intent.getStringExtra("id");
        type = intent.getStringExtra("type");
        Sname_type = findViewById(R.id.Sname_type);
        selectInfo = findViewById(R.id.selectInfo);
        selectname = findViewById(R.id.selectname);
        name = findViewById(R.id.name);
        listview = findViewById(R.id.listview);
        search_text = findViewById(R.id.search_text);
        search = findViewById(R.id.search);
        banner = findViewById(R.id.banner);
        banner.setVisibility(View.GONE);
        // Only the exact string "1" selects the first label; a missing type or any other value
        // gets the second.
        if ("1".equals(type)) {
            Sname_type.setText("战区");
        } else {
            Sname_type.setText("社区");
        }
        myAdapter = new MyAdapter();
        // setDatas must run before setAdapter, since getCount dereferences the adapter's list and
        // would throw on null.
        myAdapter.setDatas(list);
        listview.setAdapter(myAdapter);
        selectInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A trimmed empty name blocks this button before content is checked.
                if ("".equals(name.getText().toString().trim())) {
                    showToast("请先输入偏好名称！");
                } else if (content == null) {
                    showToast("没有查询到数据");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", type);
                    bundle.putString("descript", name.getText().toString().trim());
                    bundle.putString("flag", "M");
                    bundle.putString("content", content);
                    bundle.putString("Pid", Pid);
                    openActivity(PreferenceSelectActivity.class, bundle);
                }
            }
        });
        selectname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("".equals(name.getText().toString().trim())) {
                    showToast("请先输入偏好名称！");
                } else {
                    // Saves the typed name with the current content unchanged; sendDelRequest
                    // itself rejects a null content with a toast.
                    sendDelRequest(content);
                }
            }
        });

        // Each click scrolls to the next matching item; count tracks which match is next
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // j counts the matches seen so far, and the loop stops at the count-th one.
                // Example: with names "ab", "b", "cb" and text "b", three clicks scroll to
                // positions 0, 1 and 2 and leave count at 4, so later clicks find no match and do
                // nothing until a scroll reset. An empty search text matches every name, since any
                // string contains the empty string.
                int j = 0;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getName().contains(search_text.getText().toString().trim())) {
                        j++;
                        if (count == j) {
                            listview.smoothScrollToPositionFromTop(i, 0, 300);
                            count++;
                            break;
                        }
                    }
                }
            }
        });
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Resets only when the first row's top is flush with the list's top, so a partly
                // hidden first row does not count as the top.
                if (firstVisibleItem == 0) {
                    View firstVisibleItemView = listview.getChildAt(0);
                    if (firstVisibleItemView != null && firstVisibleItemView.getTop() == 0) {
                        count = 1;
                    }
                } else if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    View lastVisibleItemView = listview.getChildAt(listview.getChildCount() - 1);
                    if (lastVisibleItemView != null && lastVisibleItemView.getBottom() == listview.getHeight()) {
                        count = 1;
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs the query on every resume, including a return from PreferenceSelectActivity, so the
        // name, content and list are reloaded each time.
        sendChargeRecordRequest();
    }

    private void sendChargeRecordRequest() {
        showLoadingDialog("正在查询,请稍后...");
        // ConcurrentSkipListMap keeps the parameters sorted by key and rejects null keys and
        // values, so a null Pid fails here with NullPointerException.
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("preference_id",Pid);

            // The literal string "false" from this getter means the feature is not permitted: a
            // toast is shown and no request is sent.
            if ("false".equals(com.zenvafen.backend.base.Constants.getUserReferenceContent())) {
                showToast("没有该功能的权限！");
                dismissLoadingDialog();
            } else {
                // Any other value from the same getter is used as the endpoint URL.
                String url = com.zenvafen.backend.base.Constants.getUserReferenceContent();
                NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
                    @Override
                    public void success(Call call, Response response) throws IOException {
                        // The dialog is closed before parsing, so a JSONException from a missing
                        // key leaves only a stack trace, with no dialog and no message.
                        dismissLoadingDialog();
                        String json = response.body().string();
                        Log.i("code30", json + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            // 200 carries the data, 203 logs the user out, and any other code
                            // shows the server's msg.
                            String result_code = jsonObject.getString("result_code");
                            final String msg = jsonObject.getString("msg");
                            if ("200".equals(result_code)) {
                                final List<PreferenceInfoEntity> newList = new ArrayList<PreferenceInfoEntity>();
                                // data arrives as a string and is parsed again as its own JSON
                                // object; descript fills the name field.
                                JSONObject jsonObject2 = new JSONObject(jsonObject.getString("data"));
                                final String Tname = jsonObject2.getString("descript");
                                // content is stored even when the list turns out empty, so the
                                // save button still works for a record with no entries.
                                content = jsonObject2.getString("content");
                                JSONArray data = jsonObject2.getJSONArray("list");
                                if (data.length() <= 0) {
                                    // The empty branch still swaps in the empty newList, so rows
                                    // left from an earlier query disappear.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showToast("没有查询到数据");
                                            name.setText(Tname);
                                            list = newList;
                                            myAdapter.setDatas(list);
                                            myAdapter.notifyDataSetChanged();
                                        }
                                    });
                                } else {
                                    // Every entry needs both id and name; one missing key aborts
                                    // the whole reply through the JSONException catch, with no
                                    // list update.
                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject jsonObject1 = (JSONObject) data.get(i);
                                        PreferenceInfoEntity preferenceInfoEntity = new PreferenceInfoEntity();
                                        preferenceInfoEntity.setId(jsonObject1.getString("id"));
                                        preferenceInfoEntity.setName(jsonObject1.getString("name"));
                                        newList.add(preferenceInfoEntity);
                                    }
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            name.setText(Tname);
                                            list = newList;
                                            if (list.size() > 0) {
                                                myAdapter.setDatas(list);
                                                myAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    });
                                }
                            } else if ("203".equals(result_code)) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Logout(PreferenceInfoActivity.this);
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
                        // Network failure closes the dialog and shows a connection toast; the list
                        // keeps whatever it held before.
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
    }

    /**
     * Posts the record id, trimmed name, type and the given content to the URL from
     * getCreatReference. The parameter shadows the content field, so each caller chooses which
     * content is sent.
     */
    private void sendDelRequest(String content) {
        if (content == null) {
            showToast("没有查询到数据");
            return;
        }
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("preference_id",Pid);
        // The name is read when the request is built, so the current text in the name field is
        // what gets saved.
        map.put("descript",name.getText().toString().trim());
        map.put("type",type);
        map.put("content",content);

            // Same "false" permission rule as the query, but with the getCreatReference value.
            if ("false".equals(com.zenvafen.backend.base.Constants.getCreatReference())) {
                showToast("没有该功能的权限！");
                dismissLoadingDialog();
            } else {
                String url = com.zenvafen.backend.base.Constants.getCreatReference();
                NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
                    @Override
                    public void success(Call call, Response response) throws IOException {
                        dismissLoadingDialog();
                        String json = response.body().string();
                        Log.i("code30", json + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String result_code = jsonObject.getString("result_code");
                            final String msg = jsonObject.getString("msg");
                            // On success the query runs again, which reloads the name, content and
                            // list from the server instead of editing them locally.
                            if ("200".equals(result_code)) {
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
                                        Logout(PreferenceInfoActivity.this);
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
                            // As in the query, a malformed reply is only printed after the dialog
                            // is already closed.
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
    }

    /**
     * overridePendingTransition is called right after finish so the exit uses these two animations
     * instead of the default transition.
     */
    public void finishAc(View view) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }

    /**
     * Caches a row's two views in its tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView del;
        TextView item_name;
    }

    class MyAdapter extends BaseAdapter {
        private List<PreferenceInfoEntity> list;

        /**
         * Stores the given reference without copying it, so later changes to that list show after
         * notifyDataSetChanged.
         */
        public void setDatas(List<PreferenceInfoEntity> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public PreferenceInfoEntity getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position serves as the item id; entries have no numeric id here.
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // A row is inflated only when no recycled view is offered; otherwise the holder from
            // its tag is reused.
            if (view == null) {
                view = View.inflate(getApplicationContext(), R.layout.preference_item2, null);
                viewHolder = new ViewHolder();
                viewHolder.del = (TextView) view.findViewById(R.id.del);
                viewHolder.item_name = (TextView) view.findViewById(R.id.item_name);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.item_name.setText(list.get(position).getName());
            // The listener is set again on every bind because a recycled row would otherwise keep
            // the position of the row it showed before.
            viewHolder.del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(PreferenceInfoActivity.this);
                    builder.setIcon(R.mipmap.logo);
                    builder.setTitle("删除战区/社区");
                    builder.setMessage("是否要删除该条战区/社区！");
                    // Not cancelable, so only the two buttons close the dialog.
                    builder.setCancelable(false);
                    builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            dialog.dismiss();
                            // Rebuild the id list without the clicked item
                            String newContent = "";
                            // Uses the adapter's list, which is the one most recently passed to
                            // setDatas. Example: ids a, b, c with position 1 give "a,c". Deleting
                            // the only entry gives "", which is not null and so passes
                            // sendDelRequest's guard.
                            for (int j = 0; j < list.size(); j++) {
                                if (position != j) {
                                    if ("".equals(newContent)) {
                                        newContent = list.get(j).getId();
                                    } else {
                                        newContent = newContent + "," + list.get(j).getId();
                                    }
                                }
                            }

                            // The remaining ids are sent as the new content; the row only
                            // disappears after the follow-up query reloads the list.
                            sendDelRequest(newContent);
                        }
                    });
                    builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            });
            return view;
        }
    }
}
