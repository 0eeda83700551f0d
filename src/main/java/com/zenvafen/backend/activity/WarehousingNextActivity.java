/*
 * Builds a stock-in list from scanned QR codes and submits it. The scan button opens
 * CaptureActivity, and the id query parameter of the returned text is sent to the lookup endpoint.
 * Each material that comes back becomes a row in the shared list that MyAdapter displays. The user
 * types a quantity into each row, and the adapter writes it back into the matching entity; rows
 * can also be deleted. The submit button checks every quantity, posts the list as a JSON array,
 * and on success closes this screen and WarehousingActivity.instance.
 */
package com.zenvafen.backend.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.WarehouseInfoEntity;
import com.zenvafen.backend.qrcode.CaptureActivity;
import com.zenvafen.backend.ui.ScrollListView;
import com.zenvafen.backend.utils.NetUtils;
import com.zenvafen.backend.utils.StringHelper;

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

public class WarehousingNextActivity extends BaseActivity {
    /**
     * Request code given to startActivityForResult for the scanner; onActivityResult compares it
     * with the result code it receives.
     */
    public final static int REQUEST_CODE = 111;
    private TextView mTitle;
    private ScrollListView listView;
    private TextView bt1, bt2;
    /**
     * City id read from the launching intent's "id" extra and sent as city_id with both requests.
     */
    private String Cid;
    /**
     * Material id from the most recent accepted scan; sendGetListRequest reads it, so it must be
     * set before that call.
     */
    private String code = "";
    private MyAdapter myAdapter;
    /**
     * Rows shown on screen. The adapter holds this same list object, so adding or removing here
     * changes what it shows once notifyDataSetChanged runs.
     */
    private List<WarehouseInfoEntity> list;
    /**
     * Guard flag for the quantity fields. It is true while getView fills a field itself, so the
     * TextWatcher does not copy that text into the model, and false otherwise, so text the user
     * types is stored.
     */
    private boolean ischange = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warehousing_next);
        initView();
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("入库");
        Cid = getIntent().getStringExtra("id");
        listView = (ScrollListView) findViewById(R.id.ListView);
        bt1 = (TextView) findViewById(R.id.bt1);
        bt2 = (TextView) findViewById(R.id.bt2);
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On API 23 and later the camera permission is checked at runtime. If it is
                // missing, it is requested with code 0 and the scanner is not opened on this tap,
                // so the user has to tap again once it is granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    List<String> permissionList = new ArrayList<>();
                    if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        permissionList.add(Manifest.permission.CAMERA);
                        requestPermissions(permissionList.toArray(new String[permissionList.size()]), 0);
                    } else {
                        Intent intent = new Intent(WarehousingNextActivity.this, CaptureActivity.class);
                        intent.putExtra("close", "1");
                        startActivityForResult(intent, REQUEST_CODE);
                    }
                } else {
                    // Below API 23 the permission is granted at install time, so the scanner opens
                    // directly.
                    Intent intent = new Intent(WarehousingNextActivity.this, CaptureActivity.class);
                    intent.putExtra("close", "1");
                    startActivityForResult(intent, REQUEST_CODE);
                }
            }
        });
        bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFinishRequest();
            }
        });
        // The list is created empty and bound once; later updates reuse the same object.
        list = new ArrayList<>();
        myAdapter = new MyAdapter();
        myAdapter.setDatas(list);
        listView.setAdapter(myAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is compared with REQUEST_CODE; requestCode is not checked.
        if (REQUEST_CODE == resultCode) {
            if (data != null) {
                String res = data.getStringExtra("result");
                Log.i("code27", res + "========================");
                if (StringHelper.isNullOrEmpty(res)) {
                    showToast("未扫描到二维码信息,请您重新扫描");
                } else {
                    // A scanned text with a query such as ?id=42 gives code "42". A bare 42 has no
                    // query, so getQueryParameter returns null and the wrong-code toast is shown.
                    // An opaque URI also yields null.
                    Uri uri = Uri.parse(res);
                    code = uri.isHierarchical() ? uri.getQueryParameter("id") : null;
                    // Rejects a missing id and the literal value "code".
                    if (code == null || "code".equals(code)) {
                        showToast("二维码不正确！");
                    } else {
                        // A material already in the list is ignored silently. The loop returns on
                        // the first row whose materiel_id equals the scanned id, so no request is
                        // made and no row is duplicated. Both branches otherwise fetch the
                        // material.
                        if (list.size() > 0) {
                            for (int i = 0; i < list.size(); i++) {
                                if (code.equals(list.get(i).getMateriel_id())) {
                                    return;
                                }
                            }
                            sendGetListRequest();
                        } else {
                            sendGetListRequest();
                        }
                    }
                }
            }
        }
    }

    private void sendGetListRequest() {
        showLoadingDialog("正在查询,请稍后...");
        // Parameters are kept in a key-sorted map. This map type throws NullPointerException on a
        // null value, so every value put here must be non-null.
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("materiel_id", code);
        params.put("city_id", Cid);
        // Constants.getCodeData() serves as both a permission flag and the endpoint. The string
        // "false" means the feature is not allowed; any other value is used as the URL. The check
        // runs after the loading dialog is shown, so the dialog is dismissed before returning.
        if ("false".equals(Constants.getCodeData())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String mUrl = Constants.getCodeData();
        NetUtils.getInstance().postDataAsynToNet(mUrl, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                // The dialog is dismissed before the body is parsed, so a JSONException in the
                // parsing below leaves no dialog and is reported with a toast.
                dismissLoadingDialog();
                String strJson = response.body().string();
                Log.i("code30", strJson + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(strJson);
                    //状态
                    String ReturnCode = jsonObject.getString("result_code");
                    // A result_code of "200" carries the material under data, "203" logs the user
                    // out, and any other code shows the server's msg.
                    if ("200".equals(ReturnCode)) {
                        // data is read as a string and parsed again as its own JSON object. A
                        // missing key among those read below throws JSONException, which ends in
                        // the parse-failure toast with no row added.
                        JSONObject json = new JSONObject(jsonObject.getString("data"));
                        final WarehouseInfoEntity entity = new WarehouseInfoEntity();
                        entity.setMateriel_id(json.getString("materiel_id"));
                        entity.setMateriel_code(json.getString("materiel_code"));
                        entity.setMateriel_name(json.getString("materiel_name"));
                        entity.setSpecifications(json.getString("specifications"));
                        entity.setCompany(json.getString("company"));
                        entity.setAdmin_name(json.getString("admin_name"));
                        entity.setTime(json.getString("time"));
                        entity.setCity_id(json.getString("city_id"));
                        // The quantity starts empty, so sendFinishRequest refuses to submit until
                        // the user types one.
                        entity.setNumber("");
                        // The row is added and the adapter refreshed inside runOnUiThread, keeping
                        // list changes on the UI thread, where getView also reads the list.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                list.add(entity);
                                myAdapter.setDatas(list);
                                myAdapter.notifyDataSetChanged();
                            }
                        });
                    } else if ("203".equals(ReturnCode)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(WarehousingNextActivity.this);
                            }
                        });
                    } else {
                        // msg is read before posting, so the Runnable only captures a final
                        // string.
                        final String msg = jsonObject.getString("msg");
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
     * Submits all rows. It checks them locally first and sends nothing if any check fails; the
     * list must hold at least one row.
     */
    private void sendFinishRequest() {
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("city_id", Cid);
        // The empty-list check runs after the dialog is shown, so it dismisses the dialog itself.
        if (list.size() <= 0) {
            showToast("请添加物料后再进行入库！");
            dismissLoadingDialog();
            return;
        }
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            JSONObject jsonObject = new JSONObject();
            try {
                // The checks compare the stored text exactly: an empty string or the single
                // character "0" stops the whole submission. For example, with quantities "5" and
                // "", the first row is put into the array, then the second aborts and no request
                // is sent.
                if ("".equals(list.get(i).getNumber())) {
                    showToast("请输入所有物料的数量后再进行入库！");
                    dismissLoadingDialog();
                    return;
                } else if ("0".equals(list.get(i).getNumber())) {
                    showToast("入库的物料数量必须大于0！");
                    dismissLoadingDialog();
                    return;
                }
                // Each element is an object with materiel_id and number, and number keeps the
                // string as typed.
                jsonObject.put("materiel_id", list.get(i).getMateriel_id());
                jsonObject.put("number", list.get(i).getNumber());
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The whole array is serialized into the single data parameter.
        params.put("data", jsonArray.toString());
        // Same flag-or-URL convention as getCodeData: "false" blocks the submission, and any other
        // value is the submit endpoint.
        if ("false".equals(Constants.getAddMateriel())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String mUrl = Constants.getAddMateriel();
        NetUtils.getInstance().postDataAsynToNet(mUrl, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String strJson = response.body().string();
                Log.i("code30", strJson + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(strJson);
                    //状态
                    String ReturnCode = jsonObject.getString("result_code");
                    if ("200".equals(ReturnCode)) {
                        final String msg = jsonObject.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On success, both this screen and the activity held by
                                // WarehousingActivity.instance are finished, returning past the
                                // first step.
                                showToast(msg);
                                WarehousingActivity.instance.finish();
                                finish();
                            }
                        });
                    } else if ("203".equals(ReturnCode)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(WarehousingNextActivity.this);
                            }
                        });
                    } else {
                        final String msg = jsonObject.getString("msg");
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
     * Removes the row at index i of the shared list and refreshes. setDatas passes the same list
     * object back, so the adapter keeps the same reference.
     */
    private void delList(int i) {
        list.remove(i);
        myAdapter.setDatas(list);
        myAdapter.notifyDataSetChanged();
    }

    /**
     * Adapter over the entity list. Its own list field shadows the activity's field but receives
     * the same object through setDatas.
     */
    class MyAdapter extends BaseAdapter {
        private List<WarehouseInfoEntity> list;

        public void setDatas(List<WarehouseInfoEntity> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public WarehouseInfoEntity getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The item id is just the position, so ids shift when rows are removed.
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            final ViewHolder holder;
            // A newly inflated row looks up its views once and caches them in a ViewHolder stored
            // as the tag; recycled views reuse that holder.
            if (view == null) {
                view = View.inflate(getApplicationContext(), R.layout.warahouseingnext_item, null);
                holder = new ViewHolder();
                holder.title = (LinearLayout) view.findViewById(R.id.title);
                holder.b_g = (LinearLayout) view.findViewById(R.id.b_g);
                holder.text5 = (TextView) view.findViewById(R.id.text5);
                holder.text6 = (TextView) view.findViewById(R.id.text6);
                holder.text7 = (EditText) view.findViewById(R.id.text7);
                holder.text8 = (TextView) view.findViewById(R.id.text8);
                holder.text9 = (TextView) view.findViewById(R.id.text9);
                holder.text10 = (TextView) view.findViewById(R.id.text10);
                holder.text11 = (TextView) view.findViewById(R.id.text11);
                // The watcher is attached once per inflated view, not per bind. At change time it
                // reads holder.position, which getView updates on every bind, to find the entity
                // for the row now shown.
                holder.text7.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Skipped while ischange is true, which means getView itself is setting
                        // the text.
                        if (!ischange) {
                            list.get(holder.position).setNumber(String.valueOf(s));
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.position = position;
            // The header is shown only on the first item, so it appears once above the list.
            if (position == 0) {
                holder.title.setVisibility(View.VISIBLE);
            } else {
                holder.title.setVisibility(View.GONE);
            }
            holder.text5.setText(list.get(position).getMateriel_code());
            holder.text6.setText(list.get(position).getMateriel_name());
            holder.text9.setText(list.get(position).getCompany());
            holder.text10.setText(list.get(position).getAdmin_name());
            holder.text11.setText(list.get(position).getTime());
            // setText fires onTextChanged. Raising the flag around it stops the text that getView
            // puts in from being written back into an entity.
            ischange = true;
            holder.text7.setText(list.get(holder.position).getNumber());
            ischange = false;
            // A fresh listener is set on every bind. It captures this bind's position and replaces
            // the one left from the view's previous row.
            holder.text8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delList(position);
                }
            });

            return view;
        }
    }

    /**
     * Per-row view cache. position is the index the row is currently bound to, and the quantity
     * watcher reads it.
     */
    class ViewHolder {
        LinearLayout title;
        LinearLayout b_g;
        TextView text5;
        TextView text6;
        EditText text7;
        TextView text8;
        TextView text9;
        TextView text10;
        TextView text11;
        int position;
    }

    /**
     * Closes this screen and applies the left-slide finish animations; overridePendingTransition
     * is called after finish so the exit uses them.
     */
    public void finishAc(View view) //关闭
    {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }
}
