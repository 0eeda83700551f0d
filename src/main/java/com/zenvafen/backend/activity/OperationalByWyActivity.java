/*
 * Shows report records fetched from a server in a two-tab list, where tab type "1" and tab type
 * "2" are requested separately. Pull-down reloads from page 1 and pull-up fetches the next page.
 * The fields list, count and type are shared by the tab handlers, the pull tasks, the delete flow
 * and onResume. Every reset assigns a new ArrayList instead of clearing the old one, so a request
 * callback can compare the list it started with against the current field and drop or skip stale
 * results. Type "2" rows can be deleted after confirmation, which reloads the tab. Their result
 * URL can be copied to the clipboard, or downloaded on a worker thread into ToolsUtil.getApkDir(),
 * with 0 or -1 reported to a Handler.
 */
package com.zenvafen.backend.activity;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.OperationalEntity;
import com.zenvafen.backend.ui.ScrollListView;
import com.zenvafen.backend.utils.NetUtils;
import com.zenvafen.backend.utils.ToolsUtil;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OperationalByWyActivity extends BaseActivity {
    private TextView mtitle,creat;
    private RelativeLayout rlLeft,rlRight;
    private ScrollListView leftListView,rightListView;
    private MyAdapter myAdapter;
    /**
     * Page number sent as "page", starting at 1. Pull-up increments it before requesting, and
     * rollBackPage steps it back when a page comes back empty or the request fails.
     */
    private int count = 1;
    /**
     * Backing data for every MyAdapter, which reads this field on each call. Resets replace the
     * object rather than clearing it, because callbacks detect staleness by reference identity.
     */
    private List<OperationalEntity> list = new ArrayList<>();
    private TextView button1,button2,bt_line1,bt_line2;
    private PullToRefreshScrollView scroll;
    /**
     * "1" is the left tab and "2" the right tab. The value is sent as the request type and also
     * decides how getView renders each row.
     */
    private String type = "1";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operational_by_wy);
        initView();
    }

    private void initView() {
        mtitle = (TextView) findViewById(R.id.title);
        mtitle.setText("报表列表");
        creat = (TextView) findViewById(R.id.creat);
        rlLeft = (RelativeLayout) findViewById(R.id.rlLeft);
        rlRight = (RelativeLayout) findViewById(R.id.rlRight);
        leftListView = (ScrollListView) findViewById(R.id.leftListView);
        rightListView = (ScrollListView) findViewById(R.id.rightListView);
        button1 = (TextView) findViewById(R.id.button1);
        button2 = (TextView) findViewById(R.id.button2);
        bt_line1 = (TextView) findViewById(R.id.bt_line1);
        bt_line2 = (TextView) findViewById(R.id.bt_line2);
        scroll = (PullToRefreshScrollView) findViewById(R.id.scroll);
        // BOTH enables both pull directions: pull-down is handled by GetDataTaska and pull-up by
        // GetDataTask.
        scroll.setMode(PullToRefreshBase.Mode.BOTH);
        scroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                // 下拉刷新
                String label = DateUtils.formatDateTime(OperationalByWyActivity.this,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // Shows the current date and time as the last-updated label before the reload task
                // starts.
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // 添加刷新的任务
                new GetDataTaska().execute();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                // 上拉加载更多
                // 添加加载更多的任务
                new GetDataTask().execute();
            }
        });
        initIndicator();

        creat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity(CreatOperationalByWyActivity.class);
            }
        });

        // onResume replaces this adapter anyway, because it always runs after onCreate.
        myAdapter = new MyAdapter();
        leftListView.setAdapter(myAdapter);

        rlLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                button1.setTextColor(Color.rgb(13,162,151));
                button2.setTextColor(Color.rgb(51,51,51));
                bt_line1.setVisibility(View.VISIBLE);
                bt_line2.setVisibility(View.GONE);
                leftListView.setVisibility(View.VISIBLE);
                rightListView.setVisibility(View.GONE);
                // A tab switch binds a fresh adapter to the visible list view and restarts from
                // page 1 with an empty list. sendChargeRecordRequest reads list and count at call
                // time, so both must be reset before the call below.
                myAdapter = new MyAdapter();
                leftListView.setAdapter(myAdapter);
                list = new ArrayList<>();
                count = 1;
                type = "1";
                sendChargeRecordRequest(type);

            }
        });

        rlRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirror of the left-tab handler: this one highlights button2, shows rightListView
                // and requests type "2".
                button2.setTextColor(Color.rgb(13, 162, 151));
                button1.setTextColor(Color.rgb(51, 51, 51));
                bt_line2.setVisibility(View.VISIBLE);
                bt_line1.setVisibility(View.GONE);
                leftListView.setVisibility(View.GONE);
                rightListView.setVisibility(View.VISIBLE);
                myAdapter = new MyAdapter();
                rightListView.setAdapter(myAdapter);
                list = new ArrayList<>();
                count = 1;
                type = "2";
                sendChargeRecordRequest(type);
            }
        });
    }

    /**
     * getLoadingLayoutProxy(true, false) selects only the pull-down header and (false, true) only
     * the pull-up footer, so each direction gets its own three labels.
     */
    private void initIndicator() {
        // 设置下拉刷新的标签
        ILoadingLayout startLabels = scroll.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("刷新回到首页...");
        startLabels.setRefreshingLabel("正在刷新...");
        startLabels.setReleaseLabel("放开执行刷新...");
        // 设置上拉刷新的标签
        ILoadingLayout endLabels = scroll.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("下拉加载下一页内容...");
        endLabels.setRefreshingLabel("正在加载...");
        endLabels.setReleaseLabel("放开执行加载...");

    }

    /**
     * All instances share the outer list, so replacing list and calling notifyDataSetChanged is
     * enough to change what is shown.
     */
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public OperationalEntity getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The id is just the position; rows have no stable id here.
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // Row views are recycled. The holder is stored in the view tag so the five TextViews
            // are looked up only once per inflated view.
            if (view == null) {
                view = View.inflate(getApplicationContext(), R.layout.operational_item, null);
                viewHolder = new ViewHolder();
                viewHolder.name = (TextView) view.findViewById(R.id.name);
                viewHolder.time = (TextView) view.findViewById(R.id.time);
                viewHolder.toComputer = (TextView) view.findViewById(R.id.toComputer);
                viewHolder.toPhone = (TextView) view.findViewById(R.id.toPhone);
                viewHolder.del = (TextView) view.findViewById(R.id.del);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // Both timestamps are shown exactly as the server sent them, joined by "-".
            viewHolder.time.setText(list.get(i).getStart_timestamp() + "-" + list.get(i).getLast_timestamp());
            // The listener captures the position i, not the entity. The id is read from list only
            // when the user confirms, so it is whatever row sits at that position at that moment.
            viewHolder.del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(OperationalByWyActivity.this);
                    builder.setIcon(R.mipmap.logo);
                    builder.setTitle("删除表单");
                    builder.setMessage("是否确定要删除该表单！");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            sendDelRequest(list.get(i).getId());
                            dialogInterface.dismiss();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    builder.show();
                }
            });
            // Recycled views keep their earlier visibility, so every branch sets del, toComputer
            // and toPhone explicitly. Tab "1" hides all three. Tab "2" always shows delete, and
            // shows the two download actions only when result_type is "1"; otherwise it appends a
            // suffix to the name.
            if ("1".equals(type)) {
                viewHolder.toComputer.setVisibility(View.GONE);
                viewHolder.toPhone.setVisibility(View.GONE);
                viewHolder.name.setText(list.get(i).getName());
                viewHolder.del.setVisibility(View.GONE);
            } else {
                viewHolder.del.setVisibility(View.VISIBLE);
                if ("1".equals(list.get(i).getResult_type())) {
                    viewHolder.name.setText(list.get(i).getName());
                    viewHolder.toComputer.setVisibility(View.VISIBLE);
                    viewHolder.toPhone.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.name.setText(list.get(i).getName() + "（暂无数据）");
                    viewHolder.toComputer.setVisibility(View.GONE);
                    viewHolder.toPhone.setVisibility(View.GONE);
                }
            }
            // Shows the result URL in a dialog that cannot be dismissed by back or outside touch.
            // The copy button places that URL on the clipboard.
            viewHolder.toComputer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(OperationalByWyActivity.this);
                    builder.setIcon(R.mipmap.logo);
                    builder.setCancelable(false);
                    builder.setTitle("表单地址");
                    builder.setMessage("表单下载地址为：" + list.get(i).getResult() + "请复制表单下载地址到PC端进行下载！");
                    builder.setPositiveButton("复制", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            cm.setText(list.get(i).getResult());
                            showToast("复制成功！");
                            dialogInterface.dismiss();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    builder.show();
                }
            });
            // Stores the URL and file name in the activity fields that networkTask reads, then
            // starts the download on a new plain Thread, not on the UI thread.
            viewHolder.toPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Url = list.get(i).getResult();
                    // The file name is the last "/" segment. Example: "a/b/report.xls" gives
                    // "report.xls". String.split drops trailing empty strings, so "a/b/" gives
                    // ["a","b"] and the name "b".
                    String[] name = list.get(i).getResult().split("/");
                    UrlName = name[name.length - 1];
                    new Thread(networkTask).start();
                }
            });
            return view;
        }
    }

    /**
     * Caches the five row TextViews so getView avoids repeated findViewById calls.
     */
    class ViewHolder {
        public TextView name;
        public TextView time;
        public TextView toComputer;
        public TextView toPhone;
        public TextView del;
    }

    /**
     * Posts secret, type and page to the export URL and appends the returned rows to the list that
     * was current when the call began.
     */
    private void sendChargeRecordRequest(String type) {
        showLoadingDialog("正在查询,请稍后...");
        // Captured before the async call so the callbacks can tell whether a tab switch,
        // pull-down, delete or onResume replaced the list or moved the page in the meantime.
        final List<OperationalEntity> target = list;
        final int page = count;
        Map<String, String> map = new ConcurrentSkipListMap<>();
        // The secret is the "md5" entry of the "settings" preferences.
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("type", type);
        map.put("page", count + "");
        // The configured URL getter returns the literal "false" when the feature is not permitted.
        // In that case the loading dialog is closed again and nothing is sent; list and count stay
        // as they are.
        if ("false".equals(Constants.getExportOrder())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getExportOrder();
        // Each callback dismisses the loading dialog first, and passes all toasts and list changes
        // through runOnUiThread.
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String result = response.body().string();
                Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject job = new JSONObject(result);
                    // "200" means data, "203" triggers Logout, and any other code shows the
                    // server's msg. A missing key or malformed body throws JSONException, which is
                    // only printed; in that case no rows are added and the page is not rolled
                    // back.
                    String result_code = job.getString("result_code");
                    if ("200".equals(result_code)) {
                        // "result" holds a JSON string rather than an object, so it is parsed a
                        // second time before reading its "data" array.
                        JSONObject rs = new JSONObject(job.getString("result"));
                        JSONArray data = rs.getJSONArray("data");
                        // An empty page means the end was reached. Example: if count is 3 and page
                        // 3 is empty, count returns to 2, so the next pull-up asks for page 3
                        // again.
                        if (data.length() <= 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                    rollBackPage(target, page);
                                    myAdapter.notifyDataSetChanged();
                                }
                            });
                        } else {
                            final List<OperationalEntity> rows = new ArrayList<>();
                            for (int i = 0; i < data.length(); i++) {
                                // Each item must carry all seven string keys. One missing key
                                // aborts the whole page through JSONException.
                                JSONObject item = (JSONObject) data.get(i);
                                OperationalEntity operationalEntity = new OperationalEntity();
                                operationalEntity.setId(item.getString("id"));
                                operationalEntity.setName(item.getString("name"));
                                operationalEntity.setStart_timestamp(item.getString("start_timestamp"));
                                operationalEntity.setLast_timestamp(item.getString("last_timestamp"));
                                operationalEntity.setResult(item.getString("result"));
                                operationalEntity.setResult_type(item.getString("result_type"));
                                operationalEntity.setFinish_time(item.getString("finish_time"));
                                // Rows are only ever appended, on the UI thread below. Clearing
                                // happens by replacing list, which the adapter reads on every call.
                                rows.add(operationalEntity);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Drops rows meant for a replaced list. Example: if the user
                                    // switches tabs while tab "1" page 2 is loading, target is the
                                    // old list and these rows never reach the new tab.
                                    if (list != target) {
                                        return;
                                    }
                                    list.addAll(rows);
                                    myAdapter.notifyDataSetChanged();
                                }
                            });
                            }
                    } else if ("203".equals(result_code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Logout is inherited from BaseActivity and is posted to the UI
                                // thread.
                                Logout(OperationalByWyActivity.this);
                            }
                        });
                    } else {
                        // msg is read here on the callback thread, so a missing key fails before
                        // anything is posted.
                        final String msg = job.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                            }
                        });
                    }
                    } catch(JSONException e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Call call, IOException e){
                    dismissLoadingDialog();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("请连接网络再进行操作！");
                            // A failed page request gets the same page rollback as an empty page.
                            rollBackPage(target, page);
                        }
                    });
                }
            });
        }

        /**
         * Steps count back only when the list is unchanged, no later request moved count, and the
         * page was above 1. Example: page 4 fails while count is still 4, so count becomes 3. Page
         * 1 is never rolled back. If another pull-up already made count 5, count is left alone.
         */
        private void rollBackPage(List<OperationalEntity> target, int page) {
            if (list == target && count == page && page > 1) {
                count = page - 1;
            }
        }

        /**
         * Sends the order id with the secret to the delete URL. It follows the same "false"
         * permission convention and the same result_code handling as the list request.
         */
        private void sendDelRequest(String order_id){
            showLoadingDialog("正在查询,请稍后...");
            Map<String, String> map = new ConcurrentSkipListMap<>();
            map.put("secret", getStringSharePreferences("settings", "md5"));
            map.put("order_id", order_id);
            if ("false".equals(Constants.getDelOrder())) {
                showToast("没有该功能的权限！");
                dismissLoadingDialog();
                return;
            }
            String url = Constants.getDelOrder();
            NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
                @Override
                public void success(Call call, Response response) throws IOException {
                    dismissLoadingDialog();
                    String result = response.body().string();
                    Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                    try {
                        JSONObject job = new JSONObject(result);
                        String result_code = job.getString("result_code");
                        // msg is read before result_code is checked. A response without msg
                        // therefore throws even on "200", and no reload happens.
                        final String msg = job.getString("msg");
                        if ("200".equals(result_code)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // After a delete, the current tab is reloaded from scratch at
                                    // page 1.
                                    list = new ArrayList<>();
                                    count = 1;
                                    // Uses the type field, so the tab currently shown is the one
                                    // that is reloaded.
                                    sendChargeRecordRequest(type);
                                }
                            });
                        } else if ("203".equals(result_code)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Logout(OperationalByWyActivity.this);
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
                    // A failed delete only shows a toast; the list and page stay as they were.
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
         * Pull-up handler: it waits 500 ms on a background thread, then on the UI thread advances
         * count and requests that page, appending to the current list.
         */
        private class GetDataTask extends AsyncTask<Void, Void, Void> {

            @Override
            protected Void doInBackground(Void... params) {
                // Simulates a background job.
                try {
                    // An interrupt is ignored, so the page request is still sent afterwards.
                    Thread.sleep(500);
                } catch (InterruptedException e) {

                }

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                count++;
                sendChargeRecordRequest(type);
                // Call onRefreshComplete when the list has been refreshed.
                scroll.onRefreshComplete();
            }
        }

        /**
         * Pull-down handler: after the same 500 ms wait it restarts at page 1 with a new list,
         * which also makes any in-flight response for the old list stale.
         */
        private class GetDataTaska extends AsyncTask<Void, Void, Void> {

            @Override
            protected Void doInBackground(Void... params) {
                // Simulates a background job.
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {

                }

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                count = 1;
                list = new ArrayList<>();
                sendChargeRecordRequest(type);
                // Call onRefreshComplete when the list has been refreshed.
                scroll.onRefreshComplete();
            }
        }
    /**
     * Runs after onCreate and each time the activity returns to the foreground, such as after
     * CreatOperationalByWyActivity closes. Each time, the left tab and type "1" page 1 are
     * restored, and any right-tab selection is discarded.
     */
    @Override
    protected void onResume() {
        super.onResume();
        button1.setTextColor(Color.rgb(13,162,151));
        button2.setTextColor(Color.rgb(51,51,51));
        bt_line1.setVisibility(View.VISIBLE);
        bt_line2.setVisibility(View.GONE);
        leftListView.setVisibility(View.VISIBLE);
        rightListView.setVisibility(View.GONE);
        myAdapter = new MyAdapter();
        leftListView.setAdapter(myAdapter);
        list = new ArrayList<>();
        count = 1;
        type = "1";
        sendChargeRecordRequest(type);
    }

    /**
     * Written by the toPhone click on the UI thread and read by networkTask on a worker thread. A
     * download uses whichever values were set last before its run() reads them.
     */
    private String Url,UrlName;
    /**
     * A no-argument Handler binds to the looper of the thread that creates it. Here that is the
     * thread constructing the activity, so handleMessage runs there and can show toasts.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what carries the return value of downlaodFile: 0 for success and -1 for any failure.
            if (msg.what == 0){
                Toast.makeText(OperationalByWyActivity.this, "下载成功,请到内存目录scanSystem文件夹下查看表单！",Toast.LENGTH_LONG).show();
            }else {
                showToast("下载失败，请稍后重试！");
            }
        }
    };
    Runnable networkTask = new Runnable() {
        @Override
        public void run() {
            Message msg = new Message();
            // The whole download runs on this worker thread; only the int result is sent to the
            // handler.
            msg.what = downlaodFile(Url,"file",UrlName);
            handler.sendMessage(msg);
        }
    };

    /**
     * Every path it builds is relative to ToolsUtil.getApkDir().
     */
    class FileUtil{
        private String SDPATH;
        public String getSDPATH() {
            return SDPATH;
        }
        //在SD卡上创建文件
        public File createSDFile(String fileName) throws IOException{
            // The File is returned whether createNewFile created it or found it already present;
            // downlaodFile deletes any old file first.
            File file = new File(ToolsUtil.getApkDir(),fileName);
            file.createNewFile();
            return file;
        }
        public File createDir(String dirName){
            File dir = new File(ToolsUtil.getApkDir()+"/"+dirName);
            // mkdir creates only the last directory level; its boolean result is not checked.
            dir.mkdir();
            return dir;
        }
        public boolean isFileExist(String fileName){
            File file = new File(ToolsUtil.getApkDir(),fileName);
            return file.exists();
        }

        /**
         * Copies input to a new file in ToolsUtil.getApkDir() in 4 KiB chunks, flushing after each
         * chunk. Returns null when the file could not be created or the copy failed. An
         * IOException during the copy is printed.
         */
        public File write2SDFromInput(String path,String fileName,InputStream input){
            File file = null;
            OutputStream output = null;
            try{
                file = createSDFile(fileName);
                output = new FileOutputStream(file);
                byte buffer[] = new byte[4*1024];
                while(true){
                    // read fills at most 4096 bytes and returns -1 at end of stream. Only the
                    // first temp bytes of the buffer are written.
                    int temp = input.read(buffer);
                    if(temp == -1){
                        break;
                    }
                    output.write(buffer, 0, temp);
                    output.flush();
                }
            }catch(IOException e){
                e.printStackTrace();
                // Returning null tells downlaodFile that the copy failed. Any partly written file
                // stays on disk.
                file = null;
            }finally{
                try {
                    if (output != null) {
                        output.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return file;
        }
    }

    /**
     * Returns 0 after a full copy and -1 when opening the URL throws or the copy returns null. A
     * same-named file is deleted first so the copy starts from an empty file.
     */
    public int downlaodFile(String urlStr,String path,String fileName){
        InputStream inputStream = null;
        try{
            FileUtil fileUtil = new FileUtil();
            if(fileUtil.isFileExist(fileName)){
                File file = new File(ToolsUtil.getApkDir(),fileName);
                file.delete();
            }
            // A malformed URL or an HTTP error status throws IOException here, and the catch below
            // turns it into -1.
            inputStream = getInputStearmFormUrl(urlStr);
            File resultFile = fileUtil.write2SDFromInput(path, fileName,inputStream);

            if(resultFile == null){
                return -1;
            }
        }catch(IOException e){
            e.printStackTrace();
            return -1;
        }finally{
            // The input stream is closed here on every path, both success and failure.
            try {
                if(inputStream != null){
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public InputStream getInputStearmFormUrl(String urlStr) throws IOException {
        URL url = new URL(urlStr);
        // Uses HttpURLConnection defaults. The stream is returned open, and the caller must close
        // it.
        HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
        InputStream inputStream = urlConn.getInputStream();
        return inputStream;
    }

    /**
     * finishAc closes the activity. overridePendingTransition must come right after finish() for
     * the left-slide exit animation pair to apply.
     */
    public void finishAc(View v) {
        this.finish();
        overridePendingTransition(R.anim.finish_left_in,
                R.anim.finish_left_out);
    }

}
