/*
 * Shows the warehouse management screen, with a grid of feature shortcuts and a paged material
 * stock list loaded from the server. Grid entries come from the parallel name and icon arrays,
 * trimmed by permission flags in setVG, and taps are routed by label in setClick. The stock list
 * is fetched by sendChargeRecordRequest using the page counter and the shared editStatus filter
 * array; the paging buttons, onResume and the filter dialog's update button all call it. The scan
 * shortcut opens CaptureActivity, and its result flows through onActivityResult into
 * sendQrcodeRequest, which shows the material details in a dialog.
 */
package com.zenvafen.backend.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.WarehouseEntity;
import com.zenvafen.backend.qrcode.CaptureActivity;
import com.zenvafen.backend.ui.ScrollListView;
import com.zenvafen.backend.utils.NetUtils;
import com.zenvafen.backend.utils.StringHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewWarehouseManagementActivity extends BaseActivity {
    private TextView mTitle;
    private GridView gridView;
    private LinearLayout mLlEdit;
    private MyAdapter myAdapter;
    private PullToRefreshScrollView scroll;
    private ScrollListView chargeListView;
    private TextView first, up, down;
    private MyAdapter2 myAdapter2;
    /**
     * Labels and icons are parallel arrays: icon[i] belongs to name[i], and setVG removes entries
     * by these same indexes, so the two orders must be changed together.
     */
    private String[] name = {"回库", "申请领料", "退回物料", "扫码识别", "换物料码", "废料出库", "领料", "核销"};
    private int[] icon = {R.mipmap.ckhk, R.mipmap.cksl, R.mipmap.ckth, R.mipmap.cksm, R.mipmap.ckhm, R.mipmap.ckck, R.mipmap.ckll, R.mipmap.ckhx};
    /**
     * myList1 and myList2 hold the grid entries left after permission filtering; they stay the
     * same length because delItem removes from both at once.
     */
    private List<String> myList1 = new ArrayList<>();
    private List<Integer> myList2 = new ArrayList<>();
    /**
     * One-based page number sent as "page"; it is reset to 1 by the first-page button, onResume
     * and the filter dialog.
     */
    private int count = 1;
    /**
     * Rows of the current page, swapped for the parsed rows on the UI thread once a response
     * arrives.
     */
    private List<WarehouseEntity> list = new ArrayList<>();
    private ScrollView scrollView1;
    /**
     * Request code that marks results coming back from the QR scanner in onActivityResult.
     */
    public static final int REQUEST_CODE = 111;
    private String key = "";
    /**
     * Filter state shared with CustomDialogFragment: index 0 is the stock status spinner position
     * as a string and index 1 is the keyword; only these two are sent in the query, while indexes
     * 2 to 5 are only reset by the dialog's clear button.
     */
    private String[] editStatus = {"0", "", "0", "0", "0", "0"};
    /**
     * Last scanned QR text, read by sendQrcodeRequest.
     */
    private String code = "";

    /**
     * initView copies name and icon into myList1 and myList2.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_warehouse_management);
        // Only the views are built here; the first list query comes from onResume, which runs
        // after onCreate.
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("仓库管理");
        gridView = (GridView) findViewById(R.id.gridView);
        myList1 = new ArrayList<>();
        myList2 = new ArrayList<>();
        // The names are wrapped in an ArrayList because the list returned by Arrays.asList is
        // fixed-size and would throw when delItem removes an entry.
        myList1 = new ArrayList<>(Arrays.asList(name));
        for (int i = 0; i < icon.length; i++) {
            myList2.add(icon[i]);
        }
        // Must run before the adapter is created so the grid only ever shows the entries allowed
        // for this user.
        setVG();  //权限控制
        myAdapter = new MyAdapter();
        gridView.setAdapter(myAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setClick(position);
            }
        });
        mLlEdit = (LinearLayout) findViewById(R.id.ll_edit);
        mLlEdit.setVisibility(View.VISIBLE);
        mLlEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getSupportFragmentManager();
                // The dialog edits this activity's editStatus and page counter directly, so it is
                // given the activity instance.
                CustomDialogFragment dialogFragment = new CustomDialogFragment(NewWarehouseManagementActivity.this);
                dialogFragment.show(fm, "CustomDialogFragment");
            }
        });

        //刷新控件
        scroll = (PullToRefreshScrollView) findViewById(R.id.scroll);
        scroll.setMode(PullToRefreshBase.Mode.BOTH);
        chargeListView = (ScrollListView) findViewById(R.id.chargeListView);
        myAdapter2 = new MyAdapter2();
        // The adapter starts with the empty list so getCount never sees null before the first
        // response.
        myAdapter2.setDatas(list);
        chargeListView.setAdapter(myAdapter2);
        first = (TextView) findViewById(R.id.first);
        up = (TextView) findViewById(R.id.up);
        down = (TextView) findViewById(R.id.down);
        first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back to page 1 and scrolls to the top before reloading, so the new page is
                // shown from its first row.
                count = 1;
                scrollView1 = scroll.getRefreshableView();
                scrollView1.smoothScrollTo(0, 0);
                list = new ArrayList<>();
                sendChargeRecordRequest();
            }
        });
        up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pages below 1 are refused with a toast; otherwise the counter drops by one and
                // the previous page is fetched.
                if (count > 1) {
                    count--;
                    scrollView1 = scroll.getRefreshableView();
                    scrollView1.smoothScrollTo(0, 0);
                    list = new ArrayList<>();
                    sendChargeRecordRequest();
                } else {
                    showToast("没有上一页！");
                }
            }
        });
        down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no upper bound here; past the last page the server's empty array leads
                // to the no-data toast and an empty list.
                count++;
                scrollView1 = scroll.getRefreshableView();
                scrollView1.smoothScrollTo(0, 0);
                list = new ArrayList<>();
                sendChargeRecordRequest();
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Every return to this screen reloads page 1 with the current filter, which also picks up
        // changes made in the screens opened from the grid.
        count = 1;
        list = new ArrayList<>();
        sendChargeRecordRequest();
    }

    /**
     * 物料列表查询
     */
    private void sendChargeRecordRequest() {
        // The loading dialog is dismissed on every exit path: the disabled-endpoint return,
        // success and failure.
        showLoadingDialog("正在查询,请稍后...");
        // A ConcurrentSkipListMap keeps the parameters sorted by key, so they are always posted in
        // the same order: keyword, page, secret, status.
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("page", "" + count);
        map.put("status", editStatus[0]);
        map.put("keyword", editStatus[1]);
        // The endpoint getter returns the string "false" when the query is switched off; the
        // request is then skipped and the list is left as it is.
        if("false".equals(Constants.getMaterielListNew())){
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getMaterielListNew();
        // The callbacks run off the UI thread, so every view update and toast below is posted with
        // runOnUiThread.
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String result = response.body().string();
                Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // result_code "200" means success, "203" logs the user out, and any other code
                    // shows the server's msg text.
                    String result_code = jsonObject.getString("result_code");
                    final String msg = jsonObject.getString("msg");
                    if ("200".equals(result_code)) {
                        final List<WarehouseEntity> rows = new ArrayList<>();
                        // The "data" field is read as a string and parsed again as an object,
                        // whose own "data" member holds the row array.
                        JSONObject data = new JSONObject(jsonObject.getString("data"));
                        JSONArray array = data.getJSONArray("data");
                        // An empty page still replaces the list with the empty rows, so the
                        // previous page's rows disappear along with the toast.
                        if (array.length() <= 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                    list = rows;
                                    myAdapter2.setDatas(list);
                                    myAdapter2.notifyDataSetChanged();
                                }
                            });
                        } else {
                            // Each row is read with getString, so a row missing any of these seven
                            // keys throws JSONException and the whole page ends in the
                            // parse-failure toast.
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = (JSONObject) array.get(i);
                                WarehouseEntity entity = new WarehouseEntity();
                                entity.setMateriel_id(object.getString("materiel_id"));
                                entity.setMateriel_code(object.getString("materiel_code"));
                                entity.setMateriel_name(object.getString("materiel_name"));
                                entity.setSpecifications(object.getString("specifications"));
                                entity.setCompany(object.getString("company"));
                                entity.setMateriel_agent_id(object.getString("materiel_agent_id"));
                                entity.setStock(object.getString("stock"));
                                rows.add(entity);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    list = rows;
                                    if (list.size() > 0) {
                                        myAdapter2.setDatas(list);
                                        myAdapter2.notifyDataSetChanged();
                                    }
                                }
                            });
                        }
                    } else if ("203".equals(result_code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewWarehouseManagementActivity.this);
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
                    // Parse failures are logged and shown as a toast; the list keeps whatever it
                    // showed before.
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
     * item点击事件
     *
     * @param index
     */
    private void setClick(int index) {
        // Taps are matched by label rather than position, because setVG may remove entries and
        // shift the positions of the rest.
        Intent intent = new Intent();
        if ("回库".equals(myList1.get(index))) {

            openActivity(NewWarehousePutInListActivity.class);

        } else if ("申请领料".equals(myList1.get(index))) {

            // The apply screen gets an empty user_id extra.
            intent.putExtra("user_id", "");
            intent.setClass(NewWarehouseManagementActivity.this, NewWarehouseApplyForReceiveActivity.class);
            startActivity(intent);

        } else if ("退回物料".equals(myList1.get(index))) {

            openActivity(NewWarehouseRebackListActivity.class);

        } else if ("扫码识别".equals(myList1.get(index))) {
            // From API 23 the camera permission is checked at run time; if it is missing it is
            // requested with code 0 and the scanner is not started on this tap.
            if (Build.VERSION.SDK_INT >= 23) {
                List<String> permissionList = new ArrayList<>();
                if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(Manifest.permission.CAMERA);
                }
                if (permissionList.size() != 0) {
                    requestPermissions(permissionList.toArray(new String[permissionList.size()]), 0);
                } else {
                    Intent intent1 = new Intent(NewWarehouseManagementActivity.this, CaptureActivity.class);
                    // The "close" extra set to "1" is passed to the scanner along with
                    // REQUEST_CODE so its result comes back to onActivityResult.
                    intent1.putExtra("close", "1");
                    startActivityForResult(intent1, REQUEST_CODE);
                }
            } else {
                Intent intent2 = new Intent(NewWarehouseManagementActivity.this, CaptureActivity.class);
                intent2.putExtra("close", "1");
                startActivityForResult(intent2, REQUEST_CODE);
            }

        } else if ("换物料码".equals(myList1.get(index))) {
            openActivity(NewWarehouseReplaceListActivity.class);

        } else if ("废料出库".equals(myList1.get(index))) {


        } else if ("领料".equals(myList1.get(index))) {

            intent.setClass(NewWarehouseManagementActivity.this, NewWarehouseReceiveListActivity.class);
            startActivity(intent);

        } else if ("核销".equals(myList1.get(index))) {

            intent.setClass(NewWarehouseManagementActivity.this, NewWarehouseEliminateListActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Adapter for the shortcut grid, reading labels from myList1 and icons from myList2 at the
     * same position.
     */
    public class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return myList1.size();
        }

        @Override
        public String getItem(int position) {
            return myList1.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a new row is inflated only when convertView is null, otherwise
            // the cached ViewHolder from its tag is reused.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.grid_item2, null);
                viewHolder = new ViewHolder();
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
                viewHolder.titleT = (TextView) convertView.findViewById(R.id.titleT);
                viewHolder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.titleT.setText(myList1.get(position));
            viewHolder.icon.setImageResource(myList2.get(position));
            return convertView;
        }
    }

    /**
     * Holder shared by both adapters: icon, titleT and ll belong to the grid cell, while title,
     * line1 and text5 to text7 belong to the stock list row.
     */
    class ViewHolder {
        public ImageView icon;
        public TextView titleT;
        public LinearLayout ll;
        LinearLayout title;
        TextView text5, text6, text7;
        TextView line1;
    }

    /**
     * 物料列表适配器
     */
    class MyAdapter2 extends BaseAdapter {

        /**
         * Held by reference, so the activity must call setDatas again after replacing its own list
         * field for the new rows to show.
         */
        private List<WarehouseEntity> list;

        public void setDatas(List<WarehouseEntity> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public WarehouseEntity getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (null == convertView) {
                convertView = View.inflate(getApplicationContext(), R.layout.wh_receive_item7, null);
                holder = new ViewHolder();
                holder.title = (LinearLayout) convertView.findViewById(R.id.title);
                holder.line1 = (TextView) convertView.findViewById(R.id.line1);
                holder.text5 = (TextView) convertView.findViewById(R.id.text5);
                holder.text6 = (TextView) convertView.findViewById(R.id.text6);
                holder.text7 = (TextView) convertView.findViewById(R.id.text7);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The header row and its line appear only above the first item; recycled views must
            // reset them to GONE, or a reused first row would show a header lower down.
            if (position == 0) {
                holder.title.setVisibility(View.VISIBLE);
                holder.line1.setVisibility(View.VISIBLE);
            } else {
                holder.title.setVisibility(View.GONE);
                holder.line1.setVisibility(View.GONE);
            }
            holder.text5.setText(list.get(position).getMateriel_name());
            holder.text6.setText(list.get(position).getSpecifications());
            // Stock and unit are joined without a space, for example stock "12" and company "箱"
            // show as "12箱".
            holder.text7.setText(list.get(position).getStock() + list.get(position).getCompany());


            return convertView;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only scanner results are handled; a null Intent, as when the scanner is closed without a
        // result, is ignored.
        if (requestCode == REQUEST_CODE && data != null) {
            code = data.getStringExtra("result");
            Log.i("code27", code + "========================");
            // A null or empty scan text shows a toast and sends no request.
            if (StringHelper.isNullOrEmpty(code)) {
                showToast("未扫描到二维码信息,请您重新扫描");
                return;
            } else {
                sendQrcodeRequest();
            }
        }
    }


    /**
     * 物料详情扫码识别
     */
    private void sendQrcodeRequest() {
        // Posts the scanned code together with the stored secret and shows the returned material
        // in a modal dialog.
        showLoadingDialog("正在扫码,请稍后...");
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("code", code);
        // As with the list query, the string "false" from the endpoint getter means the lookup is
        // switched off.
        if("false".equals(Constants.getScanCodeNW())){
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getScanCodeNW();
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String result = response.body().string();
                Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String result_code = jsonObject.getString("result_code");
                    // Unlike the list query, this uses result_code.equals, so a response whose
                    // result_code is the JSON null text is still a string here and falls through
                    // to the msg branch.
                    if (result_code.equals("200")) {
                        JSONObject object = new JSONObject(jsonObject.getString("data"));
                        final WarehouseEntity warehouseEntity = new WarehouseEntity();
                        warehouseEntity.setMateriel_id(object.getString("materiel_id"));
                        warehouseEntity.setMateriel_code(object.getString("materiel_code"));
                        warehouseEntity.setMateriel_name(object.getString("materiel_name"));
                        warehouseEntity.setSpecifications(object.getString("specifications"));
                        // The detail response carries more fields than the list row, covering
                        // receiving and write-off details.
                        warehouseEntity.setOther_attr(object.getString("other_attr"));
                        warehouseEntity.setCompany(object.getString("company"));
                        warehouseEntity.setIs_receive(object.getString("is_receive"));
                        warehouseEntity.setStatus(object.getString("status"));
                        warehouseEntity.setEquipment_number(object.getString("equipment_number"));
                        warehouseEntity.setWrite_time(object.getString("write_time"));
                        warehouseEntity.setUser_name(object.getString("user_name"));
                        warehouseEntity.setCommunity_name(object.getString("community_name"));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(NewWarehouseManagementActivity.this);
                                alertDialog.setIcon(R.mipmap.logo);
                                // The dialog cannot be cancelled with back or an outside tap; it
                                // closes only with its button.
                                alertDialog.setCancelable(false);
                                alertDialog.setTitle("物料信息");
                                // Lines are added by status: is_receive "1" adds the receiver
                                // name, and status "1" adds the device number, write-off time and
                                // community; for example is_receive "1" and status "0" give the
                                // receiver line but none of the write-off lines.
                                alertDialog.setMessage("物料标识：" + warehouseEntity.getMateriel_code() +
                                        "\n物料名称：" + warehouseEntity.getMateriel_name() +
                                        "\n物料型号：" + warehouseEntity.getSpecifications() +
                                        "\n单位：" + warehouseEntity.getCompany() +
                                        "\n物料属性：" + warehouseEntity.getOther_attr() +
                                        "\n领取状态：" + (warehouseEntity.getIs_receive().equals("1") ? "已领取" : "未领取") + "\n" +
                                        (warehouseEntity.getIs_receive().equals("1") ? "领取人：" + warehouseEntity.getUser_name() + "\n" : "") +
                                        "核销状态：" + (warehouseEntity.getStatus().equals("1") ? "已核销" : "未核销") + "\n" +
                                        (warehouseEntity.getStatus().equals("1") ? "设备号：" + warehouseEntity.getEquipment_number() + "\n" : "") +
                                        (warehouseEntity.getStatus().equals("1") ? "核销时间：" + warehouseEntity.getWrite_time() + "\n" : "") +
                                        (warehouseEntity.getStatus().equals("1") ? "所在社区：" + warehouseEntity.getCommunity_name() : ""));
                                alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                alertDialog.show();
                            }
                        });
                    } else if ("203".equals(result_code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewWarehouseManagementActivity.this);
                            }
                        });
                    } else {
                        // msg is read only in this branch, so success and logout responses need
                        // not carry it.
                        final String msg = jsonObject.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // A malformed detail response is only logged; the loading dialog is already
                    // closed and no toast is shown.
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
     * 权限控制
     *
     * @param position
     */
    private void delItem(int position) {
        // Finds name[position] in myList1 and removes it, then removes myList2 at the same index;
        // the icon index only matches while every entry before position is still present.
        Iterator<String> it = myList1.iterator();
        while (it.hasNext()) {
            String s = it.next();
            if (s.equals(name[position])) {
                it.remove();
                // myList2 is a List of Integer, so remove with an int argument removes by index,
                // not by value.
                myList2.remove(position);
            }
        }
    }

    /**
     * Checks flags from the highest index down to 0, so each delItem removes only entries after
     * those not yet checked, and the index it passes to myList2.remove still points at the right
     * icon; for example removing index 7 then index 3 leaves indexes 0 to 2 untouched.
     */
    private void setVG() {
        if (!Constants.getCkgl8()) {  //核销
            delItem(7);
        }
        if (!Constants.getCkgl7()) {  //领料
            delItem(6);
        }
        if (!Constants.getCkgl6()) {  //废料出库
            delItem(5);
        }
        if (!Constants.getCkgl5()) {  //换物料码
            delItem(4);
        }
        if (!Constants.getCkgl4()) {  //扫码识别
            delItem(3);
        }
        if (!Constants.getCkgl3()) {  //退回物料
            delItem(2);
        }
        if (!Constants.getCkgl2()) {  //申请领料
            delItem(1);
        }
        if (!Constants.getCkgl1()) {  //回库
            delItem(0);
        }
    }

    /**
     * 关闭当前页
     *
     * @param view
     */
    public void finishAc(View view) {
        // The transition override right after finish sets the closing animation for this screen.
        this.finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }

    @SuppressLint("ValidFragment")
    public static class CustomDialogFragment extends DialogFragment {
        RelativeLayout rl2, rl3;
        TextView text, text3, close, clear, update;
        LinearLayout Li_time1;
        TextView start;
        Spinner spinner, spinner2;
        EditText community;
        NewWarehouseManagementActivity e;

        /**
         * Both constructors exist, but onCreate takes the activity from getActivity, so the
         * no-argument one used on recreation ends up with the same host.
         */
        public CustomDialogFragment(NewWarehouseManagementActivity e) {
            this.e = e;
        }

        public CustomDialogFragment() {
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            e = (NewWarehouseManagementActivity) getActivity();
            setStyle(STYLE_NORMAL, android.R.style.Theme_Holo_Light_DialogWhenLarge_NoActionBar);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.popwindow_select_layout_w, null);
            // A transparent window background lets the layout's own background show as the panel.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));//透明背景
            initView(rootView);
            initEvent();
            return rootView;
        }

        @Override
        public void onStart() {
            super.onStart();
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            // The window is sized to the full screen and pinned to the right edge in onStart,
            // after the dialog window exists.
            params.width = dm.widthPixels;
            params.height = dm.heightPixels;
            params.gravity = Gravity.RIGHT;
            getDialog().getWindow().setAttributes(params);
        }

        private void initView(View rootView) {
            rl2 = (RelativeLayout) rootView.findViewById(R.id.Rl2);
            rl3 = (RelativeLayout) rootView.findViewById(R.id.rl3);
            // The two rows hidden here are not used by this filter panel.
            rl2.setVisibility(View.GONE);
            rl3.setVisibility(View.GONE);
            text = (TextView) rootView.findViewById(R.id.text);
            text3 = (TextView) rootView.findViewById(R.id.text3);
            close = (TextView) rootView.findViewById(R.id.close);
            clear = (TextView) rootView.findViewById(R.id.clear);
            update = (TextView) rootView.findViewById(R.id.update);
            Li_time1 = (LinearLayout) rootView.findViewById(R.id.Li_time1);
            start = (TextView) rootView.findViewById(R.id.start);
            community = (EditText) rootView.findViewById(R.id.community);
            spinner = (Spinner) rootView.findViewById(R.id.spinner);
            spinner2 = (Spinner) rootView.findViewById(R.id.spinner2);
        }

        private void initEvent() {
            text.setText("库存");
            text3.setText("物料名称");
            //初始化物料状态下拉列表
            List<String> textList = new ArrayList<>();
            textList.add("全部");
            textList.add("库存充足");
            textList.add("库存不足");
            ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(e, android.R.layout.simple_spinner_item, textList);
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);//设置下拉列表的风格
            spinner.setAdapter(spinnerAdapter);
            spinner.setDropDownVerticalOffset(80);
            spinner.setDropDownHorizontalOffset(80);
            spinner.setLayoutMode(spinner.MODE_DROPDOWN);
            // The saved status string is parsed back into a spinner position from 0 to 2, matching
            // the three entries above; any other value would throw or select outside the list.
            spinner.setSelection(Integer.parseInt(e.editStatus[0]), true);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The status is stored as soon as it is picked, so it applies to the next
                    // query even if the panel is closed without pressing update, for example on
                    // paging or onResume.
                    e.editStatus[0] = "" + position;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            //初始化物料名称
            if("".equals(e.editStatus[1])){
                community.setText("");
            } else {
                community.setText(e.editStatus[1]);
            }

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clear only resets the stored filters and the fields; it sends no query until
                    // update is pressed.
                    e.editStatus[0] = "0";
                    e.editStatus[1] = "";
                    e.editStatus[2] = "0";
                    e.editStatus[3] = "0";
                    e.editStatus[4] = "0";
                    e.editStatus[5] = "0";
                    // Setting the spinner back to 0 also fires its listener, which writes "0" into
                    // editStatus[0] again.
                    spinner.setSelection(Integer.parseInt(e.editStatus[0]), true);
                    community.setText("");
                }
            });
            update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The page number is reset to 1, so the new filter is fetched from the
                    // first page.
                    e.count = 1;
                    // The keyword is trimmed, so input made only of spaces is sent as an empty
                    // keyword.
                    e.editStatus[1] = community.getText().toString().trim();
                    e.sendChargeRecordRequest();
                    dismiss();
                }
            });
        }
    }

}
