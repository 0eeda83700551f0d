/*
 * Shows two paged lists for one electricity meter: its reading records and its change log, loaded
 * from server endpoints chosen by a two-tab header. Each tab click or pull gesture sets the shared
 * page counter `count` and tab flag `flag`, then calls `sendSearchRequest` or
 * `sendSearch2Request`. These post the meter id, page and a limit of 10, parse the JSON off the UI
 * thread, and swap the new lists into the adapters on the UI thread. Reading rows also hold a
 * nested image grid that reads from `datas1`, which runs in step with `list1`. Tapping an image
 * opens it full size.
 */
package com.zenvafen.backend.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.NewMeterModifyEntity;
import com.zenvafen.backend.entity.NewMeterRecodeEntity;
import com.zenvafen.backend.ui.ScrollGridView;
import com.zenvafen.backend.ui.ScrollListView;
import com.zenvafen.backend.utils.NetUtils;
import com.zenvafen.backend.utils.ShowBigPhoto;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the pull-to-refresh state and both lists. Every request reads `Mid`, `count` and `flag`,
 * and every response writes the list fields.
 */
public class NewMeterRecordActivity extends BaseActivity {

    private TextView mTitle;
    private TextView button1;
    private TextView button2;
    private TextView bt_line1;
    private TextView bt_line2;
    private PullToRefreshScrollView scroll;
    private ScrollListView chargeListView;
    private MyAdapter1 myAdapter1;
    private MyAdapter2 myAdapter2;
    private GridViewAddImgesAdpter gridViewAddImgesAdpter1;
    /**
     * Meter id read from the launching intent's "Mid" extra and sent as "meterid" in both
     * requests. It stays "" only until `initView` runs.
     */
    private String Mid = "";
    private RelativeLayout rlLeft;
    private RelativeLayout rlRight;
    /**
     * Zero-based page index sent as "page". Tab clicks and pull-down reset it to 0; pull-up adds 1
     * before the request.
     */
    private int count=0;
    /**
     * Readings for the current page. The entry at index i goes with the image list at index i of
     * `datas1`, and the two are always replaced together on the UI thread.
     */
    private List<NewMeterRecodeEntity> list1=new ArrayList<>();
    private List<NewMeterModifyEntity> list2=new ArrayList<>();
    /**
     * One list of image maps per reading. Each map has a single "path" key, and the row adapter
     * looks it up by row position.
     */
    private List<List<Map<String, Object>>> datas1 =new ArrayList<>();
    /**
     * "0" means the readings tab and "1" the change-log tab. Both pull tasks use it to pick which
     * request to repeat.
     */
    private String flag="0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_meter_record);
        initView();
    }

    private void initView() {
        Mid=getIntent().getStringExtra("Mid");
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("电表记录");
        button1=(TextView)findViewById(R.id.button1);
        button2=(TextView)findViewById(R.id.button2);
        bt_line1=(TextView)findViewById(R.id.bt_line1);
        bt_line2=(TextView)findViewById(R.id.bt_line2);
        scroll = (PullToRefreshScrollView) findViewById(R.id.scroll);
        chargeListView = (ScrollListView) findViewById(R.id.chargeListView);
        rlLeft=(RelativeLayout)findViewById(R.id.rlLeft);
        rlRight=(RelativeLayout)findViewById(R.id.rlRight);

        // BOTH turns on the header (pull down, reload page 0) and the footer (pull up, next page).
        scroll.setMode(PullToRefreshBase.Mode.BOTH);
        scroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Timestamp for the header's last-updated text, formatted with the device locale's
                // abbreviated date and time.
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Reload the first page
                new GetDataTaska().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Load the next page
                new GetDataTask().execute();
            }
        });
        // Labels must be set on the scroll view before it is shown, so this runs before the first
        // request.
        initIndicator();
        // `setDatas` must come before `setAdapter`: `getCount` dereferences the list, and a null
        // list would crash on the first layout.
        myAdapter1=new MyAdapter1();
        myAdapter1.setDatas(list1);
        chargeListView.setAdapter(myAdapter1);

        // The change-log adapter gets its empty list now but is only attached when the right tab
        // is clicked.
        myAdapter2=new MyAdapter2();
        myAdapter2.setDatas(list2);

        rlLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // The active tab gets the teal text and its underline; the other tab goes back
                    // to dark grey with its underline gone.
                    button1.setTextColor(Color.rgb(13, 162, 151));
                    button2.setTextColor(Color.rgb(51, 51, 51));
                    bt_line1.setVisibility(View.VISIBLE);
                    bt_line2.setVisibility(View.GONE);
                    count=0;
                    flag="0";
                    // The request is asynchronous, so the adapter swap on the next line happens
                    // first. Rows for the new tab appear only when the response calls
                    // `notifyDataSetChanged`.
                    sendSearchRequest();
                    chargeListView.setAdapter(myAdapter1);
            }
        });

        rlRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                button2.setTextColor(Color.rgb(13, 162, 151));
                button1.setTextColor(Color.rgb(51, 51, 51));
                bt_line2.setVisibility(View.VISIBLE);
                bt_line1.setVisibility(View.GONE);
                count=0;
                flag="1";
                sendSearch2Request();
                chargeListView.setAdapter(myAdapter2);
            }
        });
        // First load when the screen opens: readings tab, page 0.
        sendSearchRequest();
    }

    private void initIndicator() {
        // `(true, false)` selects only the top (pull-down) indicator, and `(false, true)` below
        // selects only the bottom one. This way each end gets its own wording.
        ILoadingLayout startLabels = scroll
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("刷新当前页...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新...");// 刷新时
        startLabels.setReleaseLabel("放开执行刷新...");// 下来达到一定距离时，显示的提示

        ILoadingLayout endLabels = scroll
                .getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("下拉加载下一页内容...");
        endLabels.setRefreshingLabel("正在加载...");// 刷新时
        endLabels.setReleaseLabel("放开执行加载...");
    }

    private void sendSearchRequest(){
        showLoadingDialog("正在查询,请稍后...");
        // A sorted map, so parameters iterate in key order: limit, meterid, page, secret.
        Map<String, String> params = new ConcurrentSkipListMap<String, String>();
        params.put("secret",getStringSharePreferences("settings", "md5"));
        params.put("meterid",Mid);
        // Page index as a string: after two pull-ups `count` is 2 and this sends "2", with "limit"
        // fixed at "10".
        params.put("page",count+"");
        params.put("limit","10");
        String url;
        // When the endpoint getter returns the literal "false", no request is made. The loading
        // dialog is closed and the list keeps its current contents.
        if ("false".equals(Constants.getMeterreadlog())){
            dismissLoadingDialog();
            return;
        }else{
            url = Constants.getMeterreadlog();
        }
        NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                // The body can be read only once, so it is kept in `json` for logging and parsing.
                String json=response.body().string();
                Log.i("code30",json+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject=new JSONObject(json);
                    final String  result_code= jsonObject.getString("result_code");
                    final String  msg= jsonObject.getString("msg");
                    // "200" carries data, "203" signs the user out through `Logout`, and any other
                    // code shows the server's `msg` as a toast.
                    if ("200".equals(result_code)){
                        // Fresh lists are built on the network thread and only assigned to the
                        // fields inside `runOnUiThread`. The adapter therefore never sees a
                        // half-filled list while drawing.
                        final List<NewMeterRecodeEntity> newList1=new ArrayList<>();
                        final List<List<Map<String, Object>>> newDatas1=new ArrayList<>();
                        JSONArray jsonArray=jsonObject.getJSONArray("data");
                        // An empty page clears both lists and the view and shows a "no data"
                        // toast. A pull-up past the last page therefore empties the tab.
                        if (jsonArray.length()<=0){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                    datas1=newDatas1;
                                    list1=newList1;
                                    myAdapter1.setDatas(list1);
                                    myAdapter1.notifyDataSetChanged();
                                }
                            });

                        }else{
                            // Each response replaces the shown rows with the requested page;
                            // earlier pages are not kept.
                            for (int i=0;i<jsonArray.length();i++){
                                JSONObject jsonObject1=(JSONObject) jsonArray.get(i);
                                NewMeterRecodeEntity entity=new NewMeterRecodeEntity();
                                entity.setNumber(jsonObject1.getString("number"));
                                entity.setCommunity_id(jsonObject1.getString("community_id"));
                                entity.setDegrees(jsonObject1.getString("degrees"));
                                entity.setAll_degrees(jsonObject1.getString("all_degrees"));
                                entity.setCreate_name(jsonObject1.getString("create_name"));
                                entity.setCreatetime(jsonObject1.getString("createtime"));
                                entity.setRemark(jsonObject1.getString("remark"));
                                entity.setAmmeter_type(jsonObject1.getString("ammeter_type"));
                                entity.setApprover(jsonObject1.getString("approver"));
                                entity.setState(jsonObject1.getString("state"));
                                // Every element of "image" becomes a map with one "path" key. For
                                // example, two URLs give `[{path:url0},{path:url1}]` for this row.
                                JSONArray jsonArray1=jsonObject1.getJSONArray("image");
                                List<Map<String, Object>> datas = new ArrayList<>();
                                for (int j=0;j<jsonArray1.length();j++){
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("path", jsonArray1.get(j));
                                    datas.add(map);
                                }
                                // Both lists gain one element per record in the same pass, so
                                // `datas1.get(i)` always belongs to `list1.get(i)`.
                                newDatas1.add(datas);
                                newList1.add(entity);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    datas1=newDatas1;
                                    list1=newList1;
                                    myAdapter1.setDatas(list1);
                                    myAdapter1.notifyDataSetChanged();
                                }
                            });
                        }
                    }else if ("203".equals(result_code)){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewMeterRecordActivity.this);
                            }
                        });
                    }else{
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                            }
                        });
                    }
                } catch (JSONException e) {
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

    //修改记录设置数据内容
    private void sendSearch2Request(){
        // Same flow as `sendSearchRequest`, but against the change-log endpoint and filling
        // `list2` with time, author and content.
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> params = new ConcurrentSkipListMap<String, String>();
        params.put("secret",getStringSharePreferences("settings", "md5"));
        params.put("meterid",Mid);
        params.put("page",count+"");
        params.put("limit","10");
        String url;
        if ("false".equals(Constants.getMeterchangelog())){
            dismissLoadingDialog();
            return;
        }else{
            url = Constants.getMeterchangelog();
        }
        NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String json=response.body().string();
                Log.i("code30",json+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject=new JSONObject(json);
                    final String  result_code= jsonObject.getString("result_code");
                    final String  msg= jsonObject.getString("msg");
                    if ("200".equals(result_code)){
                        // Unlike the readings path, the field is replaced and filled on the
                        // network thread. The adapter keeps its old reference until `setDatas`
                        // runs on the UI thread below.
                        list2=new ArrayList<>();
                        JSONArray jsonArray=jsonObject.getJSONArray("data");
                        if (jsonArray.length()<=0){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                    myAdapter2.setDatas(list2);
                                    myAdapter2.notifyDataSetChanged();
                                }
                            });

                        }else{
                            for (int i=0;i<jsonArray.length();i++){
                                JSONObject jsonObject1=(JSONObject) jsonArray.get(i);
                                NewMeterModifyEntity entity=new NewMeterModifyEntity();
                                entity.setTime(jsonObject1.getString("time"));
                                entity.setCreate_name(jsonObject1.getString("create_name"));
                                entity.setContent(jsonObject1.getString("content"));
                                list2.add(entity);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    myAdapter2.setDatas(list2);
                                    myAdapter2.notifyDataSetChanged();
                                }
                            });
                        }
                    }else if ("203".equals(result_code)){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewMeterRecordActivity.this);
                            }
                        });
                    }else{
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                            }
                        });
                    }
                } catch (JSONException e) {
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
     * Public and taking a `View`, so it fits a layout-declared click handler. It closes the screen
     * with the slide-out animation.
     */
    public void finishAc(View view) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }

    /**
     * Binds reading records to `meter_recode_item` rows. Each row also builds its own image grid
     * from the matching entry in `datas1`.
     */
    class MyAdapter1 extends BaseAdapter{

        private List<NewMeterRecodeEntity> list;
        public void setDatas(List<NewMeterRecodeEntity> list){
            this.list=list;
        }

        @Override
        public int getCount() {
            // Requires `setDatas` to have been called; the list is never null after `initView`.
            return list.size();
        }

        @Override
        public NewMeterRecodeEntity getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView==null){
                // The ViewHolder is created once per inflated row and stored in the tag. Recycled
                // rows skip the `findViewById` lookups.
                convertView=View.inflate(NewMeterRecordActivity.this.getApplicationContext(), R.layout.meter_recode_item,null);
                holder=new ViewHolder();
                holder.numberS=((TextView) convertView.findViewById(R.id.numberS));
                holder.numberDS=((TextView) convertView.findViewById(R.id.numberDS));
                holder.peopleS=((TextView) convertView.findViewById(R.id.peopleS));
                holder.timeS=((TextView) convertView.findViewById(R.id.timeS));
                holder.remarkS=((TextView) convertView.findViewById(R.id.remarkS));
                holder.numberYD=((TextView) convertView.findViewById(R.id.numberYD));
                holder.peopleP=((TextView) convertView.findViewById(R.id.peopleP));
                holder.typeP=((TextView) convertView.findViewById(R.id.typeP));
                holder.grid1=((ScrollGridView) convertView.findViewById(R.id.grid1));
                convertView.setTag(holder);
            }else{
                holder=(ViewHolder) convertView.getTag();
            }

            holder.numberS.setText("编号："+list.get(position).getNumber());
            holder.numberDS.setText("总度数："+list.get(position).getAll_degrees());
            // "2" shows the total-degrees line and labels the value as remaining degrees. "1" and
            // any other value hide the total (INVISIBLE keeps its space) and label the value as
            // degrees. For example, type "2" with degrees "35" shows "剩余度数：35".
            if ("1".equals(list.get(position).getAmmeter_type())){
                holder.numberDS.setVisibility(View.INVISIBLE);
                holder.numberYD.setText("度数："+list.get(position).getDegrees());
            }else{
                if ("2".equals(list.get(position).getAmmeter_type())){
                    holder.numberDS.setVisibility(View.VISIBLE);
                    holder.numberYD.setText("剩余度数："+list.get(position).getDegrees());
                }else{
                    holder.numberDS.setVisibility(View.INVISIBLE);
                    holder.numberYD.setText("度数："+list.get(position).getDegrees());
                }
            }
            holder.peopleS.setText("抄表人："+list.get(position).getCreate_name());
            holder.timeS.setText("抄表时间："+list.get(position).getCreatetime());
            holder.peopleP.setText("审批人："+list.get(position).getApprover());
            // state "1" to "4" map to pending, rejected, awaiting settlement and settled; any
            // other value shows the label without a status.
            if ("1".equals(list.get(position).getState())){
                holder.typeP.setText("审批状态：待审核");
            }else if ("2".equals(list.get(position).getState())){
                holder.typeP.setText("审批状态：拒绝");
            }else if ("3".equals(list.get(position).getState())){
                holder.typeP.setText("审批状态：待结算");
            }else if ("4".equals(list.get(position).getState())){
                holder.typeP.setText("审批状态：已结算");
            }else{
                holder.typeP.setText("审批状态：");
            }
            holder.remarkS.setText("备注："+list.get(position).getRemark());

            //创建gv适配器
            gridViewAddImgesAdpter1 = new GridViewAddImgesAdpter(datas1.get(position), NewMeterRecordActivity.this.getApplicationContext());
            //绑定到gv
            holder.grid1.setAdapter(gridViewAddImgesAdpter1);
            holder.grid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                    // `position` is the row captured as final and `position1` is the tapped image.
                    // Tapping image 0 in row 3 opens `datas1.get(3).get(0)`'s path full size.
                    new ShowBigPhoto(NewMeterRecordActivity.this, datas1.get(position).get(position1).get("path").toString()).showDetailPhoto();
                }
            });
            return convertView;
        }
    }

    /**
     * Binds change-log entries to `meter_recode_item2`: a header line with time and author, and
     * the change text below.
     */
    class MyAdapter2 extends BaseAdapter{

        private List<NewMeterModifyEntity> list;
        public void setDatas(List<NewMeterModifyEntity> list){
            this.list=list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public NewMeterModifyEntity getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView==null){
                convertView=View.inflate(NewMeterRecordActivity.this.getApplicationContext(), R.layout.meter_recode_item2,null);
                holder=new ViewHolder();
                holder.time=(TextView)convertView.findViewById(R.id.time);
                holder.info=(TextView)convertView.findViewById(R.id.info);
                convertView.setTag(holder);
            }else{
                holder=(ViewHolder) convertView.getTag();
            }
            // Time and author share one line, separated by eight spaces.
            holder.time.setText(list.get(position).getTime()+"        "+list.get(position).getCreate_name());
            holder.info.setText(list.get(position).getContent());
            return convertView;
        }
    }

    /**
     * Shared by both list adapters. The first nine fields are filled only for reading rows and
     * `time`/`info` only for change-log rows; each adapter reads just its own set.
     */
    class ViewHolder{
        TextView numberS;
        TextView numberDS;
        TextView peopleS;
        TextView timeS;
        TextView remarkS;
        TextView numberYD;
        TextView peopleP;
        TextView typeP;
        ScrollGridView grid1;
        TextView time;
        TextView info;
    }

    /**
     * Shows one row's image URLs as thumbnails in a grid. The list it is given is used directly as
     * its data.
     */
    class GridViewAddImgesAdpter extends BaseAdapter {

        private List<Map<String, Object>> datas;//数据源
        private Context context;
        private LayoutInflater inflater;

        /**
         * 初始化数据源
         */
        public GridViewAddImgesAdpter(List<Map<String, Object>> datas, Context context) {
            this.datas = datas;
            this.context = context;
            this.inflater = LayoutInflater.from(context);//系统方法，初始化Inflater
        }
        /**
         * 获取item总数
         */
        @Override
        public int getCount() {
            return datas.size();
        }
        /**
         * 提示gv更新数据，刷新界面
         */
        public void notifyDataSetChanged(List<Map<String, Object>> datas) {
            // Swaps in a new image list and redraws through the inherited no-argument
            // `notifyDataSetChanged`.
            this.datas = datas;
            notifyDataSetChanged();
        }
        @Override
        public Object getItem(int position) {
            // Image taps in `MyAdapter1` read `datas1` directly, so this adapter does not need to
            // return items or ids.
            return null;
        }
        @Override
        public long getItemId(int position) {
            return 0;
        }
        /**
         * 初始化控件
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                // Inflating with the parent and `false` applies the grid's layout params without
                // attaching the view twice.
                convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Each cell loads its "path" value with Picasso. A recycled cell's `ImageView` is
            // retargeted to the new URL.
            Picasso.with(context).load(datas.get(position).get("path").toString()).into(holder.ivimage);
            // The cell layout includes a delete button, which is hidden here for every image.
            holder.btdel.setVisibility(View.GONE);
            return convertView;
        }

        /**
         * 保存控件实例
         */
        public class ViewHolder {
            public final View root;
            public final ImageView ivimage;
            public final Button btdel;

            public ViewHolder(View root) {
                ivimage = (ImageView) root.findViewById(R.id.iv_image);
                btdel = (Button) root.findViewById(R.id.bt_del);
                this.root = root;
            }
        }

    }

    //上拉加载
    private class GetDataTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                // Do nothing
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Page advances before the request: from page 0 the next call sends "1".
            count=count+1;
            if ("0".equals(flag)){
                sendSearchRequest();
            }else{
                sendSearch2Request();
            }
            // Call onRefreshComplete when the list has been refreshed.
            scroll.onRefreshComplete();
        }
    }

    //下拉刷新
    private class GetDataTaska extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                // Do nothing
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            count=0;
            if ("0".equals(flag)){
                sendSearchRequest();
            }else{
                sendSearch2Request();
            }
            // Call onRefreshComplete when the list has been refreshed.
            scroll.onRefreshComplete();
        }
    }
}
