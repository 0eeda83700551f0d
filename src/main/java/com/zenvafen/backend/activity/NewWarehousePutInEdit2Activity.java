/*
 * Loads one storage bill's material lines and photos by the id passed in the intent, and lets the
 * user correct the usable and damaged received counts before posting the bill back as a dismantle
 * return. initView wires the views and starts sendGetRequest, whose success callback fills the
 * shared list and datas and builds one editable row per entity on the UI thread. Text watchers on
 * each row write typed values back into the matching WarehouseEntity. The confirm dialog then
 * calls sendOperationInfoRequest, which serialises that same list into a JSON array, so a submit
 * before the details arrive sends an empty array. Network callbacks hand every view change to
 * runOnUiThread.
 */
package com.zenvafen.backend.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.WarehouseEntity;
import com.zenvafen.backend.ui.ScrollGridView;
import com.zenvafen.backend.utils.NetUtils;
import com.zenvafen.backend.utils.ShowBigPhoto;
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

//新版物料回库之二，编辑，拆除物料回库
public class NewWarehousePutInEdit2Activity extends BaseActivity {
    public static final int REQUEST_CODE = 111;
    private TextView mTitle;
    private ScrollGridView grid1;
    private GridViewAddImgesAdpter gridViewAddImgesAdpter;
    /**
     * Shared entity list: sendGetRequest swaps in a fresh instance on success, the row text
     * watchers mutate its entries, and sendOperationInfoRequest and the remark dialogs read it by
     * index.
     */
    private List<WarehouseEntity> list = new ArrayList<WarehouseEntity>();
    private LinearLayout ll1;
    private TextView remark;
    private TextView updata;
    /**
     * Bill id read from the "Sid" intent extra in initView and sent as storage_bill_id by both
     * requests; getStringExtra gives null when the extra is absent, replacing this empty default.
     */
    private String Sid = "";
    /**
     * Photo entries, each a map with a single "path" key holding an image URL; the grid adapter
     * and the grid click handler read the same list instance.
     */
    private List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
    private TextView name;
    private TextView name2;
    private TextView name3;
    private TextView name4;
    /**
     * The local variables named code inside both network callbacks shadow this field, so the
     * result codes never land here.
     */
    private String code = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every findViewById there looks up views
        // in it.
        setContentView(R.layout.activity_new_warehouse_put_in_edit2);
        initView();
    }

    private void initView() {
        Sid = getIntent().getStringExtra("Sid");
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("旧料回库");
        ll1 = (LinearLayout) findViewById(R.id.ll1);
        name = (TextView) findViewById(R.id.name);
        name2 = (TextView) findViewById(R.id.name2);
        name3 = (TextView) findViewById(R.id.name3);
        name4 = (TextView) findViewById(R.id.name4);
        updata = (TextView) findViewById(R.id.updata);
        remark = (TextView) findViewById(R.id.remark);
        grid1 = (ScrollGridView) findViewById(R.id.grid1);
        // Submitting goes through a yes/no dialog; only the positive button posts the bill, and
        // the negative one just closes the dialog.
        updata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog.Builder normalDia = new AlertDialog.Builder(NewWarehousePutInEdit2Activity.this);
                normalDia.setIcon(R.mipmap.logo);
                normalDia.setTitle("物料回库");
                normalDia.setMessage("是否确认物料回库！");
                normalDia.setPositiveButton("是",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                sendOperationInfoRequest();
                            }
                        });
                normalDia.setNegativeButton("否",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                normalDia.show();
            }
        });
        // Loading starts as soon as the views are wired, so the rows the user edits only exist
        // once this request succeeds.
        sendGetRequest();
    }

    // 拆除物料回库请求
    private void sendOperationInfoRequest() {
        // ConcurrentSkipListMap iterates its keys in ascending order and rejects null keys and
        // values with a NullPointerException, so every value put here must be non-null.
        Map<String, String> map = new ConcurrentSkipListMap<>();
        // The secret comes from the "md5" entry of the "settings" shared preferences, the same
        // value sendGetRequest sends.
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("storage_bill_id", Sid);
        // The string "1" flags this post as a dismantle return rather than an ordinary receipt.
        map.put("is_dismantle","1");
        JSONArray array = new JSONArray();
        // Builds one JSON object per entity, in list order, so row i on screen maps to element i
        // of storage_info.
        for (int i = 0; i < list.size(); i++) {
            JSONObject mObject = new JSONObject();
            try {
                mObject.put("attr_id", list.get(i).getAttr_id());
                mObject.put("materiel_id", list.get(i).getMateriel_id());
                // Device_number holds the "number" field loaded by sendGetRequest, so the device
                // count goes back unchanged.
                mObject.put("number", list.get(i).getDevice_number());
                //新版库存单据验收数量和申请报废数量赋值
                mObject.put("receive_number", "0");
                // Verified_number was filled from apply_available_num on load, and Min_num from
                // apply_damag_num, so both applied figures round-trip untouched.
                mObject.put("apply_available_num",list.get(i).getVerified_number());
                mObject.put("apply_damag_num",list.get(i).getMin_num());
                //新版可用实收和损坏实收赋值
                mObject.put("available_num",list.get(i).getSend_number());
                mObject.put("damag_num",list.get(i).getNumber());
                // array.put is the last step in the try, so a JSONException from any put leaves
                // that entity out of the array.
                array.put(mObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The whole array goes out as one JSON string under storage_info, not as separate form
        // fields.
        map.put("storage_info", array.toString());

        // A URL value of "false" means the user lacks this permission: a toast is shown and no
        // request is made, after the payload has already been built.
        if ("false".equals(Constants.getAddDismantle())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String addDismantle = Constants.getAddDismantle();
        NetUtils.getInstance().postDataAsynToNet(addDismantle, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                // The loading dialog is dismissed first, so it closes even when parsing below
                // fails.
                dismissLoadingDialog();

                // An OkHttp response body can be consumed only once, so the text is read into json
                // and everything after works from that copy.
                String json = response.body().string();
                Log.i("code30", json + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");

                try {
                    JSONObject object = new JSONObject(json);
                    // getString throws when result_code is missing; the catch below then only logs
                    // the error, and the user sees no message.
                    String code = object.getString("result_code");
                    // msg is read before the code is checked and falls back to an empty string
                    // when the response has none, so every result code is still handled.
                    final String msg = object.optString("msg");
                    // 请求成功
                    if ("200".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                                finish();
                            }
                        });
                    } else if ("203".equals(code)) {
                        //登录过期
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewWarehousePutInEdit2Activity.this);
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
                // On a transport failure the dialog is closed and a connect-to-network toast is
                // shown; nothing is retried.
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

    // 单据明细请求
    private void sendGetRequest() {
        // The loading dialog opens before the permission check, which is why the early return
        // below has to dismiss it again.
        showLoadingDialog("正在加载,请稍后...");
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("storage_bill_id", Sid);
        // As with the submit URL, "false" blocks the request; here the screen just stays empty,
        // with no toast.
        if ("false".equals(Constants.getStorageBillDetails())) {
            dismissLoadingDialog();
            return;
        }
        String storageBillDetails = Constants.getStorageBillDetails();
        NetUtils.getInstance().postDataAsynToNet(storageBillDetails, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                // Closing the dialog first guarantees it disappears on every success path,
                // including a parse failure.
                dismissLoadingDialog();
                String json = response.body().string();
                Log.i("code30", json + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");

                try {
                    JSONObject object = new JSONObject(json);
                    String code = object.getString("result_code");
                    // On 200 both datas and list are replaced with new instances, so a repeated
                    // load never mixes old and new entries.
                    if (code.equals("200")) {
                        datas = new ArrayList<>();
                        list = new ArrayList<>();
                        // getString returns the text of a nested object too, so data parses
                        // whether the server sends an object or a JSON string.
                        JSONObject data = new JSONObject(object.getString("data"));
                        JSONArray array = data.getJSONArray("materiel_info");
                        // With no material lines only a toast appears; the header, photos and rows
                        // stay as they were while list is now empty, so a later submit posts "[]".
                        if (array.length() <= 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                }
                            });

                        } else {
                            // Field mapping used throughout: apply_available_num to
                            // Verified_number, available_num to Send_number, apply_damag_num to
                            // Min_num, damag_num to Number, remark to Company, number to
                            // Device_number.
                            for (int i = 0; i < array.length(); i++) {
                                // getString throws on any missing key, which aborts the whole
                                // parse before any row is drawn, even though earlier entities are
                                // already in list.
                                JSONObject jsonObject = (JSONObject) array.get(i);
                                WarehouseEntity entity = new WarehouseEntity();
                                entity.setMateriel_id(jsonObject.getString("materiel_id"));
                                entity.setMateriel_code(jsonObject.getString("materiel_code"));
                                entity.setMateriel_name(jsonObject.getString("materiel_name"));
                                entity.setSpecifications(jsonObject.getString("specifications"));
                                entity.setVerified_number(jsonObject.getString("apply_available_num"));
                                //新版库存可用实收赋值
                                entity.setSend_number(jsonObject.getString("available_num"));
                                entity.setMin_num(jsonObject.getString("apply_damag_num"));
                                //新版库存损坏实收赋值
                                entity.setNumber(jsonObject.getString("damag_num"));
                                // The per-material remark is stored in Company and is what the
                                // text9 remark dialog shows.
                                entity.setCompany(jsonObject.getString("remark"));
                                entity.setAttr_id(jsonObject.getString("attr_id"));
                                //新版库存设备数量存储
                                entity.setDevice_number(jsonObject.getString("number"));
                                list.add(entity);
                            }
                            //图片地址
                            JSONArray array1 = data.getJSONArray("apply_img");
                            for (int i = 0; i < array1.length(); i++) {
                                JSONObject jsonObject1 = (JSONObject) array1.get(i);
                                Map<String, Object> map = new HashMap<>();
                                map.put("path", jsonObject1.getString("url"));
                                datas.add(map);
                            }

                            // Header values are read here, off the UI thread, into finals so the
                            // runnable below can capture them.
                            final String remarks = data.getString("remark");
                            final String applyDate = data.getString("apply_date");
                            final String applyUser = data.getString("apply_user");
                            final String dismantleCommunity = data.getString("dismantle_community");
                            final String equipmentNum = data.getString("equipment_num");

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    remark.setText(remarks);
                                    name.setText("退回人："+applyUser);
                                    name2.setText("退回时间："+applyDate);
                                    name3.setText("社区名称："+dismantleCommunity);
                                    name4.setText("拆除设备数量："+equipmentNum);
                                    // The grid adapter is created here, on the UI thread, with the
                                    // datas instance just filled, so grid and click handler share
                                    // one list.
                                    gridViewAddImgesAdpter = new GridViewAddImgesAdpter(datas,NewWarehousePutInEdit2Activity.this);
                                    grid1.setAdapter(gridViewAddImgesAdpter);
                                    grid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            // A tap looks up the tapped position's path in datas
                                            // and opens it full size through ShowBigPhoto.
                                            ShowBigPhoto showBigPhoto = new ShowBigPhoto(NewWarehousePutInEdit2Activity.this,datas.get(position).get("path").toString());
                                            showBigPhoto.showDetailPhoto();
                                        }
                                    });
                                    // Clearing ll1 first keeps a repeated load from appending a
                                    // second set of rows.
                                    ll1.removeAllViews();
                                    for (int i = 0; i < list.size(); i++) {
                                        try {
                                            // Rows are inflated straight into ll1 with no
                                            // recycling, so each row keeps its own views,
                                            // listeners and captured index.
                                            final View view1 = View.inflate(NewWarehousePutInEdit2Activity.this, R.layout.wh_receive_item12, null);
                                            LinearLayout title = (LinearLayout) view1.findViewById(R.id.title);
                                            TextView line = (TextView) view1.findViewById(R.id.line1);
                                            TextView text5 = (TextView) view1.findViewById(R.id.text5);
                                            TextView text6 = (TextView) view1.findViewById(R.id.text6);
                                            //新版物料库存验收实收
                                            final TextView text7_1 = (TextView) view1.findViewById(R.id.text7_1);
                                            final TextView text8_1 = (TextView) view1.findViewById(R.id.text8_1);
                                            final EditText text7 = (EditText) view1.findViewById(R.id.text7);
                                            TextView text9 = (TextView) view1.findViewById(R.id.text9);
                                            final EditText text8 = (EditText) view1.findViewById(R.id.text8);
                                            //新版物料库存验收实收
                                            LinearLayout ll2 = (LinearLayout) view1.findViewById(R.id.ll2);
                                            LinearLayout ll3 = (LinearLayout) view1.findViewById(R.id.ll3);

                                            // Tapping the surrounding area makes text7 focusable,
                                            // focuses it and opens the soft keyboard for it; the
                                            // focusable flags are set first so requestFocus can
                                            // take effect.
                                            ll2.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    text7.setFocusable(true);
                                                    text7.setFocusableInTouchMode(true);
                                                    text7.requestFocus();
                                                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                                    inputManager.showSoftInput(text7, 0);
                                                }
                                            });
                                            // Does the same for the damaged field, text8.
                                            ll3.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    text8.setFocusable(true);
                                                    text8.setFocusableInTouchMode(true);
                                                    text8.requestFocus();
                                                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                                    inputManager.showSoftInput(text8, 0);
                                                }
                                            });

                                            // The "/applied" label beside the usable field also
                                            // forwards taps to text7.
                                            text7_1.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    text7.setFocusable(true);
                                                    text7.setFocusableInTouchMode(true);
                                                    text7.requestFocus();
                                                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                                    inputManager.showSoftInput(text7, 0);
                                                }
                                            });
                                            // The "/applied" label beside the damaged field
                                            // forwards taps to text8 in the same way.
                                            text8_1.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    text8.setFocusable(true);
                                                    text8.setFocusableInTouchMode(true);
                                                    text8.requestFocus();
                                                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                                    inputManager.showSoftInput(text8, 0);
                                                }
                                            });

                                            // Only the first row shows the header and divider, so
                                            // the list has a single heading.
                                            if (i == 0) {
                                                title.setVisibility(View.VISIBLE);
                                                line.setVisibility(View.VISIBLE);
                                            } else {
                                                title.setVisibility(View.GONE);
                                                line.setVisibility(View.GONE);
                                            }
                                            text5.setText(list.get(i).getMateriel_name());
                                            text6.setText(list.get(i).getSpecifications());
                                            // 库存可用实收
                                            if (!list.get(i).getVerified_number().equals(list.get(i).getSend_number()) && !"".equals(list.get(i).getSend_number()) && !"0".equals(list.get(i).getSend_number())) {
                                                text7.setText(Html.fromHtml("<font color=\"#333333\">" + list.get(i).getSend_number() + "</font>"));
                                                text7_1.setText(Html.fromHtml("<font color=\"#ff4f81\">/" + list.get(i).getVerified_number() + "</font>"));
                                            } else {
                                                text7.setText(Html.fromHtml("<font color=\"#333333\">" + list.get(i).getSend_number() + "</font>"));
                                                text7_1.setText(Html.fromHtml("<font color=\"#333333\">/" + list.get(i).getVerified_number() + "</font>"));
                                            }
                                            // 库存损坏实收
                                            if (!list.get(i).getMin_num().equals(list.get(i).getNumber()) && !"".equals(list.get(i).getNumber()) && !"0".equals(list.get(i).getNumber())) {
                                                text8.setText(Html.fromHtml("<font color=\"#333333\">" + list.get(i).getNumber() + "</font>"));
                                                text8_1.setText(Html.fromHtml("<font color=\"#ff4f81\">/" + list.get(i).getMin_num() + "</font>"));
                                            } else {
                                                text8.setText(Html.fromHtml("<font color=\"#333333\">" + list.get(i).getNumber() + "</font>"));
                                                text8_1.setText(Html.fromHtml("<font color=\"#333333\">/" + list.get(i).getMin_num() + "</font>"));
                                            }

                                            // The loop index is copied to a final so the listeners
                                            // below can tie this row to its list entry.
                                            final int finalI = i;
                                            text9.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    final AlertDialog.Builder normalDia = new AlertDialog.Builder(NewWarehousePutInEdit2Activity.this);
                                                    normalDia.setIcon(R.mipmap.logo);
                                                    normalDia.setCancelable(false);
                                                    normalDia.setTitle("备注");
                                                    // The dialog text is the material's remark held in
                                                    // Company; setCancelable(false) means only the OK
                                                    // button closes it.
                                                    normalDia.setMessage(list.get(finalI).getCompany());
                                                    normalDia.setPositiveButton("确定",
                                                            new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    dialog.dismiss();
                                                                }
                                                            });
                                                    normalDia.show();
                                                }
                                            });

                                            //可用实收editText监听
                                            text7.addTextChangedListener(new TextWatcher() {
                                                @Override
                                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                                }

                                                @Override
                                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                    // Every change stores the field's full current text
                                                    // as Send_number, so clearing the field stores ""
                                                    // and that is what gets submitted.
                                                    list.get(finalI).setSend_number(String.valueOf(s));
                                                }

                                                @Override
                                                public void afterTextChanged(Editable s) {
                                                }
                                            });

                                            //损坏实收editText监听
                                            text8.addTextChangedListener(new TextWatcher() {
                                                @Override
                                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                                }

                                                @Override
                                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                    // Likewise stores the damaged field's text as
                                                    // Number, which sendOperationInfoRequest sends as
                                                    // damag_num.
                                                    list.get(finalI).setNumber(String.valueOf(s));
                                                }

                                                @Override
                                                public void afterTextChanged(Editable s) {
                                                }
                                            });

                                            // Rows are added in list order, keeping on-screen
                                            // position i matched to list index i.
                                            ll1.addView(view1);
                                        } catch (Exception e) {
                                            // A failure while building one row skips only that
                                            // row; the other rows are still added.
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                        }
                    } else if ("203".equals(code)) {
                        //登录过期
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewWarehousePutInEdit2Activity.this);
                            }
                        });
                    } else {
                        // Unlike the submit path, getString throws when msg is absent, and then no
                        // toast is shown.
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
                // Same network failure handling as on submit: close the dialog and show a toast.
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
     * List adapter that renders the same row layout with "applied/actual" combined into one text
     * per field; setDatas must be called before the adapter is used, since getCount dereferences
     * list.
     */
    class MyAdapter extends BaseAdapter {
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
            if (convertView == null) {
                // Rows inflate with the application context and are cached in a ViewHolder through
                // the view tag.
                convertView = View.inflate(NewWarehousePutInEdit2Activity.this.getApplicationContext(), R.layout.wh_receive_item12, null);
                holder = new ViewHolder();
                holder.title = (LinearLayout) convertView.findViewById(R.id.title);
                holder.text5 = (TextView) convertView.findViewById(R.id.text5);
                holder.text6 = (TextView) convertView.findViewById(R.id.text6);
                // text7 is held as a plain TextView here and no watchers are attached, so nothing
                // typed in these rows reaches the entities.
                holder.text7 = (TextView) convertView.findViewById(R.id.text7);
                holder.text8 = (EditText) convertView.findViewById(R.id.text8);
                holder.text9 = (TextView) convertView.findViewById(R.id.text9);
                holder.line1 = (TextView) convertView.findViewById(R.id.line1);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // As in the activity rows, only position 0 shows the header and divider; both branches
            // set visibility because recycled views may carry the other state.
            if (position == 0) {
                holder.title.setVisibility(View.VISIBLE);
                holder.line1.setVisibility(View.VISIBLE);
            } else {
                holder.title.setVisibility(View.GONE);
                holder.line1.setVisibility(View.GONE);
            }


            holder.text5.setText(list.get(position).getMateriel_name());
            holder.text6.setText(list.get(position).getSpecifications());
            // Shows applied then actual, e.g. pink "5/" then grey "3" when they differ and actual
            // is not empty or "0"; otherwise both parts are grey.
            if (!list.get(position).getVerified_number().equals(list.get(position).getSend_number()) && !"".equals(list.get(position).getSend_number()) && !"0".equals(list.get(position).getSend_number())) {
                holder.text7.setText(Html.fromHtml("<font color=\"#ff4f81\">" + list.get(position).getVerified_number() + "/</font>" + "<font color=\"#333333\">" + list.get(position).getSend_number() + "</font>"));
            } else {
                holder.text7.setText(Html.fromHtml("<font color=\"#333333\">" + list.get(position).getVerified_number() + "/</font>" + "<font color=\"#333333\">" + list.get(position).getSend_number() + "</font>"));
            }

            // Same combined format for damaged applied (Min_num) and damaged actual (Number).
            if (!list.get(position).getMin_num().equals(list.get(position).getNumber()) && !"".equals(list.get(position).getNumber()) && !"0".equals(list.get(position).getNumber())) {
                holder.text8.setText(Html.fromHtml("<font color=\"#ff4f81\">" + list.get(position).getMin_num() + "/</font>" + "<font color=\"#333333\">" + list.get(position).getNumber() + "</font>"));
            } else {
                holder.text8.setText(Html.fromHtml("<font color=\"#333333\">" + list.get(position).getMin_num() + "/</font>" + "<font color=\"#333333\">" + list.get(position).getNumber() + "</font>"));
            }

            // The listener is reattached on every bind so a recycled view shows the remark of its
            // current position.
            holder.text9.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final AlertDialog.Builder normalDia = new AlertDialog.Builder(NewWarehousePutInEdit2Activity.this);
                    normalDia.setIcon(R.mipmap.logo);
                    normalDia.setCancelable(false);
                    normalDia.setTitle("备注");
                    normalDia.setMessage(list.get(position).getCompany());
                    normalDia.setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    normalDia.show();
                }
            });
            return convertView;
        }
    }


    /**
     * View cache for MyAdapter rows; inside GridViewAddImgesAdpter the simple name ViewHolder
     * refers to that adapter's own nested class instead.
     */
    class ViewHolder {
        LinearLayout title;
        TextView line1;
        TextView text5;
        TextView text6;
        TextView text7;
        EditText text8;
        TextView text9;
    }

    /**
     * Its View parameter fits an android:onClick layout handler; the exit animation is set right
     * after finish so it applies to this activity closing.
     */
    public void finishAc(View v) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }

    /**
     * Read-only photo grid adapter: it shows each URL in datas and hides the delete button, so
     * photos can be viewed but not removed.
     */
    class GridViewAddImgesAdpter extends BaseAdapter {
        private List<Map<String, Object>> datas;
        private LayoutInflater inflater;
        private Context context;

        public GridViewAddImgesAdpter(List<Map<String, Object>> datas, Context context) {
            this.datas = datas;
            this.context = context;
            inflater = LayoutInflater.from(context);
        }


        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Overload that swaps in a new list and then calls the inherited no-argument
         * notifyDataSetChanged to redraw the grid.
         */
        public void notifyDataSetChanged(List<Map<String, Object>> datas) {
            this.datas = datas;
            this.notifyDataSetChanged();
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // ViewHolder here resolves to this adapter's nested class, not the outer ViewHolder
            // used by MyAdapter.
            final ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Picasso loads the URL stored under "path" asynchronously into the cached ImageView;
            // datas entries must keep a non-null path or toString throws.
            Picasso.with(context).load(datas.get(position).get("path").toString()).into(viewHolder.ivimage);
            // The delete button belongs to the shared grid item layout and is hidden on every
            // bind, since this screen only displays photos.
            viewHolder.btdel.setVisibility(View.GONE);
            return convertView;
        }

        /**
         * Caches the item's image and delete button, looked up once when the view is first
         * inflated.
         */
        public class ViewHolder {
            public final View root;
            public final ImageView ivimage;
            public final Button btdel;

            public ViewHolder(View root) {
                ivimage = root.findViewById(R.id.iv_image);
                btdel = root.findViewById(R.id.bt_del);
                this.root = root;
            }
        }
    }
}
