/*
 * Shows a paged server list of agents or community records as checkable rows, and saves the ticked
 * ids as a preference. initView reads the intent extras, wires the paging, search and submit
 * buttons, and loads the first page through sendModifyRequest. That method replaces list and
 * refreshes MyAdapter. Ticks are stored in each entity's bo flag and counted in num. Moving away
 * from a page with ticks asks whether to append them to ids and post them through
 * sendBindOperatorRequest("e"), which reloads afterwards. bt_all posts with "q", which closes the
 * screen on success. All listeners and callbacks share the fields count, num, list, ids and Pid.
 */
package com.zenvafen.backend.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.PreferenceInfoEntity;
import com.zenvafen.backend.ui.ScrollListView;
import com.zenvafen.backend.utils.NetUtils;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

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
 * Every click handler and network callback reads and writes the same fields, so page number, tick
 * count and the saved id string must be kept in step by each path that changes pages.
 */
public class PreferenceSelectActivity extends BaseActivity {

    private EditText search_text;
    private TextView search, bt_all, textView, first, up, down;
    private ScrollListView listView;
    /**
     * Rows of the current page only; MyAdapter reads this field on every call, so assigning a new
     * list and then calling notifyDataSetChanged swaps the visible rows.
     */
    private List<PreferenceInfoEntity> list;
    private MyAdapter adapter;
    private PullToRefreshScrollView scroll;
    private ScrollView scrollView1;
    /**
     * One-based page number sent as "page". first, search and finishAc reset it to 1, up lowers it
     * only while it is above 1, and down raises it with no upper bound; an empty reply past page 1
     * steps it back.
     */
    private int count = 1;
    /**
     * num is the number of ticked rows on the current page and decides whether leaving the page
     * asks to save. sum adds the parsed getCount of each ticked row, which sendModifyRequest sets
     * to the row index, so ticking rows 0 and 3 gives sum 3.
     */
    private int num, sum;
    /**
     * Filled once from intent extras in initView. ids is the comma-joined list of chosen ids sent
     * as "content". Pid is sent with every request and is replaced by the server's "data" after a
     * successful save. flag "C" selects the create wording, type "1" selects the agent list, and
     * type "l" hides the checkboxes.
     */
    private String flag, descript, type, ids, Pid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preference_select);
        // initView looks up views with findViewById, so it must run after setContentView has
        // inflated the layout.
        initView();
    }

    /**
     * Reads the extras, binds the views, attaches the listeners and only then starts the first
     * load, so the adapter and the label exist before any reply reaches the UI thread.
     */
    private void initView() {
        Intent intent = getIntent();
        flag = intent.getStringExtra("flag");
        descript = intent.getStringExtra("descript");
        type = intent.getStringExtra("type");
        // The "content" extra seeds ids with earlier picks; every save appends this page's ticks
        // to it rather than replacing it.
        ids = intent.getStringExtra("content");
        Pid = intent.getStringExtra("Pid");
        search_text = (EditText) findViewById(R.id.search_text);
        search = (TextView) findViewById(R.id.search);
        bt_all = (TextView) findViewById(R.id.button1);
        //选中的列表
        listView = (ScrollListView) findViewById(R.id.ListView);
        textView = (TextView) findViewById(R.id.textView1);
        first = (TextView) findViewById(R.id.first);
        up = (TextView) findViewById(R.id.up);
        down = (TextView) findViewById(R.id.down);
        scroll = (PullToRefreshScrollView) findViewById(R.id.scrollT);
        //控制listview适配
        list = new ArrayList<>();
        adapter = new MyAdapter();
        listView.setAdapter(adapter);

        // Jumps to page 1. With nothing ticked it reloads at once. Otherwise a dialog asks first:
        // yes merges the ticks into ids and saves them, and the save's success reloads page 1; no
        // drops the ticks and reloads.
        first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (num == 0) {
                    count = 1;
                    // Scrolls the pull-to-refresh view's inner ScrollView back to the top so the
                    // new page is shown from its first row.
                    scrollView1 = scroll.getRefreshableView();
                    scrollView1.smoothScrollTo(0, 0);
                    // The list is emptied before the request; the reply assigns a fresh list again
                    // on the UI thread.
                    list = new ArrayList<>();
                    sendModifyRequest();
                } else {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(PreferenceSelectActivity.this);
                    builder.setIcon(R.mipmap.logo);
                    builder.setTitle("保存设置");
                    builder.setMessage("当前页面有选中内容，是否保存选中项后再进行跳转（选否当前页面选中项无法保存）");
                    builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // num is cleared here because the ticked rows are about to be replaced
                            // by the reloaded page, which arrives with every row unticked.
                            num = 0;
                            textView.setText("当前已选中" + num + "项");
                            count = 1;
                            scrollView1 = scroll.getRefreshableView();
                            scrollView1.smoothScrollTo(0, 0);

                            // Appends each ticked id with a comma, or starts the string when ids
                            // is empty. Example: ids "4" with rows of ids 8 and 9 ticked becomes
                            // "4,8,9". Nothing filters repeats, so an id ticked again on a later
                            // visit is appended a second time.
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).getBo()) {
                                    if ("".equals(ids)) {
                                        ids = list.get(i).getId();
                                    } else {
                                        ids = ids + "," + list.get(i).getId();
                                    }
                                }
                            }
                            list = new ArrayList<>();
                            // Mode "e" keeps the screen open: on success sendBindOperatorRequest
                            // calls sendModifyRequest, which loads the page that count was just
                            // set to.
                            sendBindOperatorRequest("e");
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            num = 0;
                            textView.setText("当前已选中" + num + "项");
                            count = 1;
                            scrollView1 = scroll.getRefreshableView();
                            scrollView1.smoothScrollTo(0, 0);
                            list = new ArrayList<>();
                            sendModifyRequest();
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            }
        });

        // Goes back one page. In the dialog branches the count check comes after the choice, so on
        // page 1 either answer only shows the toast, and num and the ticks stay as they were.
        up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (num == 0) {
                    if (count > 1) {
                        count--;
                        scrollView1 = scroll.getRefreshableView();
                        scrollView1.smoothScrollTo(0, 0);
                        list = new ArrayList<>();
                        sendModifyRequest();
                    } else {
                        showToast("没有上一页！");
                    }
                } else {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(PreferenceSelectActivity.this);
                    builder.setIcon(R.mipmap.logo);
                    builder.setTitle("保存设置");
                    builder.setMessage("当前页面有选中内容，是否保存选中项后再进行跳转（选否当前页面选中项无法保存）");
                    builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only a real move saves: on page 1 the ticks are neither merged into
                            // ids nor posted.
                            if (count > 1) {
                                num = 0;
                                textView.setText("当前已选中" + num + "项");
                                count--;
                                scrollView1 = scroll.getRefreshableView();
                                scrollView1.smoothScrollTo(0, 0);

                                for (int i = 0; i < list.size(); i++) {
                                    if (list.get(i).getBo()) {
                                        if ("".equals(ids)) {
                                            ids = list.get(i).getId();
                                        } else {
                                            ids = ids + "," + list.get(i).getId();
                                        }
                                    }
                                }
                                list = new ArrayList<>();
                                sendBindOperatorRequest("e");
                            } else {
                                showToast("没有上一页！");
                            }
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (count > 1) {
                                num = 0;
                                textView.setText("当前已选中" + num + "项");
                                count--;
                                scrollView1 = scroll.getRefreshableView();
                                scrollView1.smoothScrollTo(0, 0);
                                list = new ArrayList<>();
                                sendModifyRequest();
                            } else {
                                showToast("没有上一页！");
                            }
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            }
        });

        // Advances with no knowledge of the last page; if the server returns an empty page,
        // sendModifyRequest lowers count again and reloads the previous page.
        down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (num == 0) {
                    count++;
                    scrollView1 = scroll.getRefreshableView();
                    scrollView1.smoothScrollTo(0, 0);
                    list = new ArrayList<>();
                    sendModifyRequest();
                } else {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(PreferenceSelectActivity.this);
                    builder.setIcon(R.mipmap.logo);
                    builder.setTitle("保存设置");
                    builder.setMessage("当前页面有选中内容，是否保存选中项后再进行跳转（选否当前页面选中项无法保存）");
                    builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            num = 0;
                            textView.setText("当前已选中" + num + "项");
                            count++;
                            scrollView1 = scroll.getRefreshableView();
                            scrollView1.smoothScrollTo(0, 0);

                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).getBo()) {
                                    if ("".equals(ids)) {
                                        ids = list.get(i).getId();
                                    } else {
                                        ids = ids + "," + list.get(i).getId();
                                    }
                                }
                            }
                            list = new ArrayList<>();
                            sendBindOperatorRequest("e");
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            num = 0;
                            textView.setText("当前已选中" + num + "项");
                            count++;
                            scrollView1 = scroll.getRefreshableView();
                            scrollView1.smoothScrollTo(0, 0);
                            list = new ArrayList<>();
                            sendModifyRequest();
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            }
        });

        // Restarts the search at page 1; sendModifyRequest sends the trimmed text of search_text
        // as "key" with every page, so paging keeps the same filter.
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (num == 0) {
                    count = 1;
                    scrollView1 = scroll.getRefreshableView();
                    scrollView1.smoothScrollTo(0, 0);
                    list = new ArrayList<>();
                    sendModifyRequest();
                } else {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(PreferenceSelectActivity.this);
                    builder.setIcon(R.mipmap.logo);
                    builder.setTitle("保存设置");
                    builder.setMessage("当前页面有选中内容，是否保存选中项后再进行跳转（选否当前页面选中项无法保存）");
                    builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            num = 0;
                            textView.setText("当前已选中" + num + "项");
                            count = 1;
                            scrollView1 = scroll.getRefreshableView();
                            scrollView1.smoothScrollTo(0, 0);

                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).getBo()) {
                                    if ("".equals(ids)) {
                                        ids = list.get(i).getId();
                                    } else {
                                        ids = ids + "," + list.get(i).getId();
                                    }
                                }
                            }
                            list = new ArrayList<>();
                            sendBindOperatorRequest("e");
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            num = 0;
                            textView.setText("当前已选中" + num + "项");
                            count = 1;
                            scrollView1 = scroll.getRefreshableView();
                            scrollView1.smoothScrollTo(0, 0);
                            list = new ArrayList<>();
                            sendModifyRequest();
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            }
        });


        // Submits the final choice. The combined string is built in a local copy so that ids keeps
        // its old value when the user cancels the dialog.
        bt_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //先将选中的ID存入组装起来
                String all = ids;
                // Same merge rule as the paging dialogs. Example: all "" with one ticked row of id
                // 5 gives "5"; all "5" with another row of id 6 ticked gives "5,6".
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getBo()) {
                        if ("".equals(all)) {
                            all = list.get(i).getId();
                        } else {
                            all = all + "," + list.get(i).getId();
                        }
                    }
                }
                final String picked = all;

                // picked holds ids plus this page's picks; ids takes it only when the user
                // confirms below.
                if ("C".equals(flag)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(PreferenceSelectActivity.this);
                    builder.setIcon(R.mipmap.logo);
                    builder.setTitle("创建偏好");
                    builder.setMessage("是否创建偏好");
                    builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ids = picked;
                            sendBindOperatorRequest("q");
                        }
                    });
                    builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(PreferenceSelectActivity.this);
                    builder.setIcon(R.mipmap.logo);
                    builder.setTitle("修改偏好");
                    builder.setMessage("是否修改偏好");
                    builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ids = picked;
                            sendBindOperatorRequest("q");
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
            }
        });
        // The holder comes from the tag set in getView. The new checkbox state is copied into the
        // entity's bo flag so a recycled row redraws correctly, and num and sum move by one row.
        // Rows toggle this way even when type "l" hides the box.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ViewHolder holder = (ViewHolder) view.getTag();
                holder.check.toggle();// CheckBox状态取反
                list.get(position).setBo(holder.check.isChecked());
                if (holder.check.isChecked()) {
                    num++;
                    // parseInt of count works because sendModifyRequest and sendReRequest store
                    // the row index as a decimal string.
                    sum = sum + Integer.parseInt(list.get(position).getCount());
                } else {
                    num--;
                    sum = sum - Integer.parseInt(list.get(position).getCount());
                }
                textView.setText("当前已选中" + num + "项");

            }
        });

        sendModifyRequest();
    }

    /**
     * Holds no data of its own: size, items and row contents all come from the activity's list
     * field at the moment of each call.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public PreferenceInfoEntity getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id; rows have no stable id of their own.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates and tags a row only when no recycled view is offered; otherwise it reuses
            // the holder stored in the tag.
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.select_community_item, null);
                holder = new ViewHolder();
                holder.tv = (TextView) convertView.findViewById(R.id.tv);
                holder.check = (CheckBox) convertView.findViewById(R.id.check);
                convertView.setTag(holder);
            } else {
                // 取得ViewHolder对象
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv.setText(list.get(position).getName());
            // Both states are set explicitly because a recycled row still shows the previous row's
            // checkbox state.
            if (list.get(position).getBo()) {
                holder.check.setChecked(true);
            } else {
                holder.check.setChecked(false);
            }
            //类型为 l 时隐藏勾选框
            if (("l").equals(type)) {
                holder.check.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * Caches the two child views of a row so getView and the item click handler skip repeated
     * lookups.
     */
    class ViewHolder {
        public TextView tv;
        public CheckBox check;
    }

    /**
     * Recounts num and sum from the bo flags of the whole list and refreshes the label. Example:
     * rows 1 and 2 ticked give num 2 and sum 3. The adapter refresh happens first, but the adapter
     * reads only the same flags, so the order does not change the counts.
     */
    private void notifyData() {
        num = 0;
        sum = 0;
        adapter.notifyDataSetChanged();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getBo()) {
                num++;
                sum = sum + Integer.parseInt(list.get(i).getCount());
            }
        }
        textView.setText("当前已选中" + num + "项");
    }

    /**
     * Loads page count for the current search key and Pid, then replaces list on the UI thread.
     * sendReRequest repeats it when an empty page is stepped back.
     */
    private void sendModifyRequest() {
        showLoadingDialog("正在查询,请稍后...");
        // ConcurrentSkipListMap keeps keys sorted, so the parameters iterate as key, page,
        // preference_id, secret.
        Map<String, String> map = new ConcurrentSkipListMap<>();
        // The secret sent with every request is read from the "settings" shared preferences under
        // "md5".
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("page", count + "");
        map.put("key", search_text.getText().toString().trim());
        map.put("preference_id", Pid);

        String url = "";
        // type "1" reads the agent list and every other type reads the community list. A URL equal
        // to "false" means the feature is not allowed: the method shows a toast, closes the
        // loading dialog and sends nothing.
        if ("1".equals(type)) {
            if ("false".equals(Constants.getPagentList())) {
                showToast("没有该功能的权限！");
                dismissLoadingDialog();
                return;
            }
            url = Constants.getPagentList();
        } else {
            if ("false".equals(Constants.getPcommunityList())) {
                showToast("没有该功能的权限！");
                dismissLoadingDialog();
                return;
            }
            url = Constants.getPcommunityList();
        }

        // The reply is handled in callbacks, and every change to views or list is posted through
        // runOnUiThread.
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                // The body is read as text once and parsed from that string; success and error
                // codes all come from the same parse.
                String json = response.body().string();
                Log.i("code30", json + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject object = new JSONObject(json);
                    final String code = object.getString("result_code");
                    if ("200".equals(code)) {
                        // The page is parsed into a new list that replaces list on the UI thread,
                        // so on an empty page it stays empty until sendReRequest refills it.
                        final List<PreferenceInfoEntity> newList = new ArrayList<PreferenceInfoEntity>();
                        // "data" is read as a string and parsed again, and that object's own
                        // "data" array holds the rows.
                        JSONObject data = new JSONObject(object.getString("data"));
                        JSONArray array = data.getJSONArray("data");
                        if (array.length() <= 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    list = newList;
                                    adapter.notifyDataSetChanged();
                                    showToast("没有查询到数据");
                                    // An empty page after page 1 steps count back one and reloads
                                    // through sendReRequest, which does not decrement again, so an
                                    // empty result there ends with only a toast instead of looping.
                                    if (count > 1) {
                                        count--;
                                        sendReRequest();
                                    }
                                }
                            });
                        } else {
                            // Agents take their name from "symbol" and communities from
                            // "community_name"; both use "id". count stores the row index, the
                            // value that sum later adds up.
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object1 = (JSONObject) array.get(i);
                                PreferenceInfoEntity entity = new PreferenceInfoEntity();
                                if ("1".equals(type)) {
                                    entity.setName(object1.getString("symbol"));
                                    entity.setId(object1.getString("id"));
                                } else {
                                    entity.setName(object1.getString("community_name"));
                                    entity.setId(object1.getString("id"));
                                }
                                // Every fetched row starts unticked; picks from earlier saves
                                // survive only in ids, not in the checkboxes.
                                entity.setBo(false);
                                entity.setCount(i + "");
                                newList.add(entity);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    list = newList;
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }
                    } else if ("203".equals(code)) {
                        // Code 203 hands the screen to Logout.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(PreferenceSelectActivity.this);
                            }
                        });
                    } else {
                        // Any other code shows the server's "msg"; a reply without "msg" ends in
                        // the catch instead.
                        final String msg = object.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // A malformed reply is only printed; the loading dialog is already closed, so
                    // the screen keeps its old rows with no message.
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
     * Same request and parsing as sendModifyRequest except that an empty page only shows a toast.
     * It is called only after sendModifyRequest has already lowered count, so it never lowers
     * count again.
     */
    private void sendReRequest() {
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("page", count + "");
        map.put("key", search_text.getText().toString().trim());
        map.put("preference_id", Pid);

        String url = "";
        if ("1".equals(type)) {
            if ("false".equals(Constants.getPagentList())) {
                showToast("没有该功能的权限！");
                dismissLoadingDialog();
                return;
            }
            url = Constants.getPagentList();
        } else {
            if ("false".equals(Constants.getPcommunityList())) {
                showToast("没有该功能的权限！");
                dismissLoadingDialog();
                return;
            }
            url = Constants.getPcommunityList();
        }

        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String json = response.body().string();
                Log.i("code30", json + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject object = new JSONObject(json);
                    final String code = object.getString("result_code");
                    if ("200".equals(code)) {
                        final List<PreferenceInfoEntity> newList = new ArrayList<PreferenceInfoEntity>();
                        JSONObject data = new JSONObject(object.getString("data"));
                        JSONArray array = data.getJSONArray("data");
                        if (array.length() <= 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    list = newList;
                                    adapter.notifyDataSetChanged();
                                    showToast("没有查询到数据");
                                }
                            });
                        } else {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object1 = (JSONObject) array.get(i);
                                PreferenceInfoEntity entity = new PreferenceInfoEntity();
                                if ("1".equals(type)) {
                                    entity.setName(object1.getString("symbol"));
                                    entity.setId(object1.getString("id"));
                                } else {
                                    entity.setName(object1.getString("community_name"));
                                    entity.setId(object1.getString("id"));
                                }
                                entity.setBo(false);
                                entity.setCount(i + "");
                                newList.add(entity);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    list = newList;
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }
                    } else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(PreferenceSelectActivity.this);
                            }
                        });
                    } else {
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
     * Takes a View so it can serve as a click handler. With nothing ticked it reloads page 1 and
     * then closes the screen. With ticks it shows the save dialog and returns, so the screen stays
     * open whichever answer is chosen.
     */
    public void finishAc(View v) {

        if (num == 0) {
            // This reload is started just before finish runs below, so its reply can arrive after
            // the screen has begun closing.
            count = 1;
            scrollView1 = scroll.getRefreshableView();
            scrollView1.smoothScrollTo(0, 0);
            list = new ArrayList<>();
            sendModifyRequest();
        } else {
            final AlertDialog.Builder builder = new AlertDialog.Builder(PreferenceSelectActivity.this);
            builder.setIcon(R.mipmap.logo);
            builder.setTitle("保存设置");
            builder.setMessage("当前页面有选中内容，是否保存选中项后再进行跳转（选否当前页面选中项无法保存）");
            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    num = 0;
                    textView.setText("当前已选中" + num + "项");
                    count = 1;
                    scrollView1 = scroll.getRefreshableView();
                    scrollView1.smoothScrollTo(0, 0);

                    // Same merge as the paging dialogs: ticked ids are appended to ids with commas
                    // before mode "e" posts them.
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getBo()) {
                            if ("".equals(ids)) {
                                ids = list.get(i).getId();
                            } else {
                                ids = ids + "," + list.get(i).getId();
                            }
                        }
                    }
                    list = new ArrayList<>();
                    sendBindOperatorRequest("e");
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    num = 0;
                    textView.setText("当前已选中" + num + "项");
                    count = 1;
                    scrollView1 = scroll.getRefreshableView();
                    scrollView1.smoothScrollTo(0, 0);
                    list = new ArrayList<>();
                    sendModifyRequest();
                    dialog.dismiss();
                }
            });
            builder.show();
            return;
        }

        // Reached only when num was 0 on entry; the transition plays the slide-out animations.
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);

    }

    /**
     * Posts the whole ids string as the preference content. flagT chooses what follows success:
     * "q" closes the screen and "e" reloads the current page. flag "C" also closes
     * CreatPreferenceActivity in both modes when its instance is set.
     */
    private void sendBindOperatorRequest(final String flagT) {
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("preference_id", Pid);
        map.put("descript", descript);
        map.put("type", type);
        // The content sent is the full accumulated ids, not only this page's ticks, so each save
        // resends every earlier pick.
        map.put("content", ids);
        String url = "";
        // The permission check comes after the map is built; a "false" URL stops before any
        // request is sent.
        if ("false".equals(Constants.getCreatReference())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        url = Constants.getCreatReference();

        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String json = response.body().string();
                Log.i("code30", json + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject object = new JSONObject(json);
                    final String code = object.getString("result_code");
                    // msg is read before the code is checked, so a reply lacking "msg" goes to the
                    // catch for every code, 200 included.
                    final String msg = object.getString("msg");
                    if ("200".equals(code)) {
                        // The server's "data" replaces Pid, so later page loads and saves use the
                        // returned preference id, for example the one created by the first save in
                        // create mode.
                        Pid = object.getString("data");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                                // In create mode the earlier CreatPreferenceActivity is closed
                                // whenever its static instance is set. After that, "q" finishes
                                // this screen and "e" reloads the page that count points to.
                                if ("C".equals(flag)) {
                                    if ("q".equals(flagT)) {
                                        if (CreatPreferenceActivity.instance != null) {
                                            CreatPreferenceActivity.instance.finish();
                                        }
                                        finish();
                                    } else {
                                        if (CreatPreferenceActivity.instance != null) {
                                            CreatPreferenceActivity.instance.finish();
                                        }
                                        sendModifyRequest();
                                    }
                                } else {
                                    if ("q".equals(flagT)) {
                                        finish();
                                    } else {
                                        sendModifyRequest();
                                    }
                                }
                            }
                        });
                    } else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(PreferenceSelectActivity.this);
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
                    // Parse errors are only printed; the loading dialog is closed, but ids has
                    // already taken the new value.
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
