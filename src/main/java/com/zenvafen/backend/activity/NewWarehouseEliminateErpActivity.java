/*
 * Runs a verification screen for one relation id (Tid) and one device number: on start it loads a
 * verification template into the top list and a catalogue of wire materials into listL. The add
 * and delete buttons open the QR scanner, and each scanned code is posted with is_remove 0 or 1; a
 * successful scan reloads the template so the counts refresh. The select dialog lets the user type
 * a quantity per catalogue material, and confirming copies the rows with a quantity into listL1,
 * shown in the second list. Submit posts listL1 with the verification id Vid, which only a
 * successful template load sets, and closes the screen on success. Network results reach the views
 * through runOnUiThread.
 */
package com.zenvafen.backend.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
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
import com.zenvafen.backend.entity.WarehouseEntity;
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

public class NewWarehouseEliminateErpActivity extends BaseActivity {
    private TextView mTitle;
    /**
     * Views: updata submits, del and qrcode start a delete or add scan, num shows the device
     * number that requests read back, and select opens the quantity dialog.
     */
    private TextView updata,del,num,qrcode,select;
    private ScrollListView listView,listView2;
    private MyAdapter myAdapter;
    private MyAdapter2 myAdapter2;
    /**
     * Text of the last scan result, stored by onActivityResult and sent as the code parameter by
     * sendQrcodeRequest.
     */
    private String code="";
    /**
     * Both scan buttons start the scanner with this request code, and onActivityResult handles
     * only this code.
     */
    public static final int REQUEST_CODE=111;
    public static final int REQUEST_CODE2=222;
    /**
     * Template rows shown by myAdapter; sendGetRequest replaces the whole list on each load
     * instead of clearing it.
     */
    private List<WarehouseEntity> list=new ArrayList<>();
    /**
     * Either "add" or "del", set by whichever scan button was tapped last and read when the scan
     * result comes back, so it decides whether the scanned code is added or removed.
     */
    private String flag="add";
    /**
     * Relation id from the launching intent, sent as relation_id in the template, scan and submit
     * requests.
     */
    private String Tid="";
    /**
     * Catalogue of materials from sendGetLineRequest; the select dialog edits the min_num of these
     * entries in place.
     */
    private List<WarehouseEntity> listL=new ArrayList<>();
    /**
     * Rows the user confirmed with a quantity; these are the only rows sendOperationInfoRequest
     * submits, and submit is refused while this list is empty.
     */
    private List<WarehouseEntity> listL1=new ArrayList<>();
    /**
     * Device number from the launching intent; it is shown in num, and requests take the device
     * number from that view's text.
     */
    private String scan="";
    /**
     * Verification id taken from the template response and sent with the submit request; it stays
     * empty until a template load succeeds.
     */
    private String Vid="";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView, because initView looks up every view by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_warehouse_eliminate_erp);
        initView();
    }
    /**
     * Reads the intent extras, binds the views and click handlers, then starts the two initial
     * loads.
     */
    private void initView() {
        Intent intent = getIntent();
        Tid = intent.getStringExtra("Tid");
        scan=intent.getStringExtra("scan");
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("核销");
        listView= (ScrollListView) findViewById(R.id.listView);
        listView2= (ScrollListView) findViewById(R.id.listView2);
        del= (TextView) findViewById(R.id.del);
        num= (TextView) findViewById(R.id.num);
        qrcode= (TextView) findViewById(R.id.qrcode);
        updata= (TextView) findViewById(R.id.updata);
        select= (TextView) findViewById(R.id.select);
        // Must come before sendGetRequest below, which reads the device number back from this view
        // rather than from the scan field.
        num.setText(scan);
        // Delete scan: the same scanner flow as the add button, except that flag becomes "del", so
        // the scanned code is sent with is_remove 1.
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flag="del";
                // On API 23 and above, runtime camera permission is checked first. When it is
                // missing, this click only requests it and does not open the scanner, so the user
                // has to tap again once permission is granted.
                if (Build.VERSION.SDK_INT >= 23) {//Build.VERSION_CODES.M--23
                    List<String> permissionList = new ArrayList<>();
                    if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        permissionList.add(Manifest.permission.CAMERA);
                    }
                    if (!permissionList.isEmpty()) {  //未授予的权限为empty表示成功授予
                        requestPermissions(permissionList.toArray(new String[permissionList.size()]), 0);
                    } else {
                        //如果已经开启了权限，则直接跳转扫码界面
                        Intent intent = new Intent(NewWarehouseEliminateErpActivity.this, CaptureActivity.class);
                        intent.putExtra("close","1");
                        startActivityForResult(intent, REQUEST_CODE);
                    }
                } else {//6.0以下直接扫码
                    Intent intent = new Intent(NewWarehouseEliminateErpActivity.this, CaptureActivity.class);
                    intent.putExtra("close","1");
                    startActivityForResult(intent, REQUEST_CODE);
                }
            }
        });
        // Add scan: sets flag to "add" so the scanned code is sent with is_remove 0, then follows
        // the same permission check and scanner launch as the delete button.
        qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flag="add";
                if (Build.VERSION.SDK_INT >= 23) {//Build.VERSION_CODES.M--23
                    List<String> permissionList = new ArrayList<>();
                    if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        permissionList.add(Manifest.permission.CAMERA);
                    }
                    if (!permissionList.isEmpty()) {  //未授予的权限为empty表示成功授予
                        requestPermissions(permissionList.toArray(new String[permissionList.size()]), 0);
                    } else {
                        //如果已经开启了权限，则直接跳转扫码界面
                        Intent intent = new Intent(NewWarehouseEliminateErpActivity.this, CaptureActivity.class);
                        intent.putExtra("close","1");
                        startActivityForResult(intent, REQUEST_CODE);
                    }
                } else {//6.0以下直接扫码
                    Intent intent = new Intent(NewWarehouseEliminateErpActivity.this, CaptureActivity.class);
                    intent.putExtra("close","1");
                    startActivityForResult(intent, REQUEST_CODE);
                }
            }
        });
        // myAdapter2 starts out bound to the catalogue list and stays hidden until a confirmed
        // selection has at least one row; the yes button rebinds it to listL1.
        myAdapter2=new MyAdapter2();
        myAdapter2.setDatas(listL);
        listView2.setAdapter(myAdapter2);
        listView2.setVisibility(View.GONE);
        // Builds a dialog with one editable row per catalogue entry at the moment of the click; it
        // cannot be cancelled by tapping outside, so only yes or no close it.
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder=new AlertDialog.Builder(NewWarehouseEliminateErpActivity.this);
                View view1=View.inflate(NewWarehouseEliminateErpActivity.this,R.layout.edit_dialog_e,null);
                builder.setView(view1);
                builder.setCancelable(false);
                LinearLayout ll1= (LinearLayout) view1.findViewById(R.id.ll1);
                final TextView yes= (TextView) view1.findViewById(R.id.yes);
                final TextView no= (TextView) view1.findViewById(R.id.no);
                // shown keeps the catalogue list as it was at click time, and before keeps each
                // entry's min_num at the same index, so the no button can put back exactly what
                // was there when the dialog opened.
                final List<WarehouseEntity> shown=listL;
                final List<String> before=new ArrayList<>();
                for (int i=0;i<shown.size();i++){
                    before.add(shown.get(i).getMin_num());
                }
                // Each iteration inflates a separate row view. Because the dialog is not a list
                // view, rows are never recycled, and each row's watcher stays tied to a single
                // entry.
                for (int i=0;i<listL.size();i++){
                    try {
                        View view2=View.inflate(NewWarehouseEliminateErpActivity.this,R.layout.wh_receive_item17,null);
                        LinearLayout title= (LinearLayout) view2.findViewById(R.id.title);
                        TextView line1= (TextView) view2.findViewById(R.id.line1);
                        TextView text5= (TextView) view2.findViewById(R.id.text5);
                        TextView text6= (TextView) view2.findViewById(R.id.text6);
                        final EditText text7= (EditText) view2.findViewById(R.id.text7);
                        // The column header and divider appear only above the first row, as in the
                        // two adapters.
                        if(i==0){
                            title.setVisibility(View.VISIBLE);
                            line1.setVisibility(View.VISIBLE);
                        }else {
                            title.setVisibility(View.GONE);
                            line1.setVisibility(View.GONE);
                        }
                        text5.setText(listL.get(i).getMateriel_name());
                        text6.setText(listL.get(i).getSpecifications());
                        // The text is filled in before the watcher is attached, so the initial
                        // value is not written back into the entry.
                        text7.setText(listL.get(i).getMin_num());
                        // The loop index is copied into a final variable because the anonymous
                        // watcher can only capture effectively final locals.
                        final int finalI = i;
                        text7.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                            }

                            @Override
                            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                // Every keystroke writes the raw text straight into the shared
                                // entity in listL. Pressing "no" restores the numbers held when
                                // the dialog opened. Rows already copied into listL1 are the same
                                // objects, so their numbers change too.
                                shown.get(finalI).setMin_num(String.valueOf(charSequence));
                            }

                            @Override
                            public void afterTextChanged(Editable editable) {

                            }
                        });
                        ll1.addView(view2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                final AlertDialog dialog = builder.create();
                dialog.show();
                // Rebuilds listL1 from scratch out of the current listL field, keeping only the
                // entries whose quantity text is neither empty nor "0". For example, texts "", "0"
                // and "5" keep only the third entry. a stays 1 until some entry is kept, and it
                // decides whether the second list is shown.
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listL1=new ArrayList<>();
                        int a=1;
                        for (int i=0;i<listL.size();i++){
                            if(!"".equals(listL.get(i).getMin_num())&&!"0".equals(listL.get(i).getMin_num())){
                                listL1.add(listL.get(i));
                                a=0;
                            }
                        }
                        // The adapter is pointed at the new list object, because listL1 was
                        // replaced and not refilled in place.
                        myAdapter2.setDatas(listL1);
                        myAdapter2.notifyDataSetChanged();
                        if(a==0){
                            listView2.setVisibility(View.VISIBLE);
                        }else {
                            listView2.setVisibility(View.GONE);
                        }
                        dialog.dismiss();
                    }
                });
                // Cancelling writes the snapshot values back into the same entries. The second
                // list is refreshed because its rows share those objects and may be showing
                // numbers typed during this dialog.
                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        for (int i=0;i<shown.size();i++){
                            shown.get(i).setMin_num(before.get(i));
                        }
                        myAdapter2.notifyDataSetChanged();
                        dialog.dismiss();
                    }
                });
            }
        });
        // The template adapter starts on the empty list, and sendGetRequest rebinds it after each
        // load.
        myAdapter=new MyAdapter();
        myAdapter.setDatas(list);
        listView.setAdapter(myAdapter);
        // Submits only when at least one material has a confirmed quantity; otherwise it shows a
        // toast and sends nothing.
        updata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listL1.size()<=0){
                    showToast("至少核销一种电线！");
                }else {
                    sendOperationInfoRequest();
                }
            }
        });
        // Both loads start at once, each shows the loading dialog and each callback dismisses it;
        // which one finishes first is not fixed.
        sendGetRequest();
        sendGetLineRequest();
    }

    /**
     * Loads the wire catalogue. When Constants reports the endpoint as "false", it just closes the
     * loading dialog and returns without a request or a message.
     */
    private void sendGetLineRequest() {
        showLoadingDialog("正在扫码,请稍后...");
        Map<String, String> params = new ConcurrentSkipListMap<>();
        // Every request carries the secret stored under "md5" in the "settings" preferences.
        params.put("secret", getStringSharePreferences("settings", "md5"));
        String url ="";
        if("false".equals(Constants.getWireTemplate())){
            dismissLoadingDialog();
            return;
        }else{
            url = Constants.getWireTemplate();
        }
        // The response body is read once as a string; result_code "200" means success, "203" logs
        // the user out, and any other code shows the server's msg.
        NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                final String json = response.body().string();
                Log.i("code30",json+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String result_code=jsonObject.getString("result_code");
                    if(result_code.equals("200")){
                        JSONArray ja=jsonObject.getJSONArray("data");
                        // listL is replaced on the UI thread, not cleared. myAdapter2 still points
                        // at the list it was given in initView. The select dialog reads the field on
                        // each click, so it always shows the latest load.
                        final List<WarehouseEntity> loaded=new ArrayList<>();
                        if(ja.length()<=0){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listL=loaded;
                                    showToast("没有查询到数据");
                                }
                            });
                        }else {
                            // Builds one entity per array element. materie_num is stored as the
                            // send number, and min_num starts empty so that no material counts as
                            // selected until the user types a quantity.
                            for(int i=0;i<ja.length();i++){
                                JSONObject jaL= (JSONObject) ja.get(i);
                                WarehouseEntity warehouseEntity=new WarehouseEntity();
                                warehouseEntity.setMateriel_id(jaL.getString("materiel_id"));
                                warehouseEntity.setMateriel_code(jaL.getString("materiel_code"));
                                warehouseEntity.setMateriel_name(jaL.getString("materiel_name"));
                                warehouseEntity.setSpecifications(jaL.getString("specifications"));
                                warehouseEntity.setSend_number(jaL.getString("materie_num"));
                                warehouseEntity.setStatus(jaL.getString("status"));
                                warehouseEntity.setIs_necessary(jaL.getString("is_necessary"));
                                warehouseEntity.setIs_select("on");
                                warehouseEntity.setCode_id("");
                                warehouseEntity.setMin_num("");
                                loaded.add(warehouseEntity);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listL=loaded;
                                }
                            });
                        }
                    }else if("203".equals(result_code)){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewWarehouseEliminateErpActivity.this);
                            }
                        });
                    }else {
                        final String msg=jsonObject.getString("msg");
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
            // On a network failure the loading dialog is closed and a connection toast is shown;
            // listL is left as it was.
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
     * Loads the verification template for the device number shown in num and for Tid, with
     * is_remove fixed at "0". It also runs after each successful scan to refresh the counts.
     */
    private void sendGetRequest() {
        showLoadingDialog("正在扫码,请稍后...");
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("device_id", num.getText().toString().trim());
        params.put("relation_id",Tid);
        params.put("is_remove","0");
        String url ="";
        // As with the catalogue, a "false" endpoint from Constants skips the request without
        // telling the user.
        if("false".equals(Constants.getTemplate())){
            dismissLoadingDialog();
            return;
        }else{
            url = Constants.getTemplate();
        }
        NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                final String json = response.body().string();
                Log.i("code30",json+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String result_code=jsonObject.getString("result_code");
                    if(result_code.equals("200")){
                        // data comes back as a JSON string, so it is read with getString and
                        // parsed a second time before template and verification_id are taken from
                        // it.
                        JSONObject jaa=new JSONObject(jsonObject.getString("data"));
                        JSONArray ja=jaa.getJSONArray("template");
                        // Vid is written here as soon as the response parses, before the list is
                        // rebuilt; the submit request reads it later.
                        Vid=jaa.getString("verification_id");
                        // The new list is filled inside the callback and handed to the adapter on
                        // the UI thread. Even an empty template rebinds the adapter, which clears
                        // the rows left from the previous load.
                        list=new ArrayList<>();
                        if(ja.length()<=0){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                    myAdapter.setDatas(list);
                                    myAdapter.notifyDataSetChanged();
                                }
                            });
                        }else {
                            for(int i=0;i<ja.length();i++){
                                JSONObject jaL= (JSONObject) ja.get(i);
                                WarehouseEntity warehouseEntity=new WarehouseEntity();
                                warehouseEntity.setMateriel_id(jaL.getString("materiel_id"));
                                warehouseEntity.setMateriel_code(jaL.getString("materiel_code"));
                                warehouseEntity.setMateriel_name(jaL.getString("materiel_name"));
                                warehouseEntity.setSpecifications(jaL.getString("specifications"));
                                warehouseEntity.setSend_number(jaL.getString("materie_num"));
                                warehouseEntity.setStatus(jaL.getString("status"));
                                warehouseEntity.setIs_necessary(jaL.getString("is_necessary"));
                                // verification_num is stored as the verified count that MyAdapter
                                // shows before the slash.
                                warehouseEntity.setVerified_number(jaL.getString("verification_num"));
                                list.add(warehouseEntity);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    myAdapter.setDatas(list);
                                    myAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }else if("203".equals(result_code)){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewWarehouseEliminateErpActivity.this);
                            }
                        });
                    }else {
                        final String msg=jsonObject.getString("msg");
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
     * Submits the confirmed quantities. Each row of listL1 becomes an object with materiel_id,
     * specifications, materiel_code and number, where number is the quantity text exactly as typed
     * in the dialog.
     */
    private void sendOperationInfoRequest() {
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < listL1.size(); i++) {
            JSONObject obj=new JSONObject();
            try {
                obj.put("materiel_id",listL1.get(i).getMateriel_id());
                obj.put("specifications",listL1.get(i).getSpecifications());
                obj.put("materiel_code",listL1.get(i).getMateriel_code());
                obj.put("number",listL1.get(i).getMin_num());
                jsonArray.put(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The array goes as a single string parameter, together with Vid and Tid.
        params.put("verified_wire_info", jsonArray.toString());
        params.put("verification_id",Vid);
        params.put("relation_id",Tid);
        String url ="";
        // Unlike the loads, a "false" endpoint here shows a toast before returning.
        if("false".equals(Constants.getErpAddVerified())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }else{
            url = Constants.getErpAddVerified();
        }
        NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                final String json = response.body().string();
                Log.i("code30",json+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String result_code = jsonObject.getString("result_code");
                    final String msg = jsonObject.getString("msg");
                    // On success the server message is shown and the activity finishes; other
                    // codes keep the screen open so the user can change the selection and try
                    // again.
                    if("200".equals(result_code)){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                                finish();
                            }
                        });
                    }else if("203".equals(result_code)){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewWarehouseEliminateErpActivity.this);
                            }
                        });
                    }else {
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
     * Posts the scanned code for the device number and Tid. flag2 equal to "add" sends is_remove
     * "0", and any other value, including "del", sends "1".
     */
    private void sendQrcodeRequest(final String flag2) {
        showLoadingDialog("正在扫码,请稍后...");
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("device_number", num.getText().toString().trim());
        if ("add".equals(flag2)) {
            params.put("is_remove","0");
        } else {
            params.put("is_remove","1");
        }
        // code is the field set in onActivityResult just before this call.
        params.put("code",code);
        params.put("relation_id",Tid);
        String url ="";
        // When Constants reports the scan endpoint as "false", the loading dialog is closed and
        // the scan is dropped without a message.
        if("false".equals(Constants.getErpScanCodeVerification())){
            dismissLoadingDialog();
            return;
        }else{
            url = Constants.getErpScanCodeVerification();
        }
        NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                final String json = response.body().string();
                Log.i("code30",json+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String result_code = jsonObject.getString("result_code");
                    // On success the template is reloaded, so the verified counts shown in the top
                    // list reflect the scan that was just added or removed.
                    if("200".equals(result_code)){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                sendGetRequest();
                            }
                        });
                    }else if("203".equals(result_code)){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewWarehouseEliminateErpActivity.this);
                            }
                        });
                    }else {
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
     * Public with a View parameter so a layout can bind it as an onClick handler; the exit
     * animation is set after finish.
     */
    public void finishAc(View view) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only scanner results are handled. resultCode is not checked, so any returned intent with
        // a non-empty "result" extra is sent, while a null intent is ignored.
        if (requestCode == REQUEST_CODE) {//二维码返回
            if (data != null) {
                code = data.getStringExtra("result");
                Log.i("code27",code+"========================");
                // An empty or missing scan text only shows a toast, and nothing is sent.
                if (StringHelper.isNullOrEmpty(code)) {
                    showToast("未扫描到二维码信息,请您重新扫描");
                } else {
                    // The current value of flag decides whether the scanned code is added or
                    // removed.
                    sendQrcodeRequest(flag);
                }
            }
        }
    }
    /**
     * Adapter for the template list; it keeps a reference to the list it is given, so the activity
     * calls setDatas again whenever it replaces that list.
     */
    class MyAdapter extends BaseAdapter{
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
            // Recycled row views keep their looked-up children in a ViewHolder tag, so
            // findViewById runs only when a row is first inflated.
            ViewHolder holder=null;
            if(convertView==null){
                convertView=View.inflate(getApplicationContext(),R.layout.wh_receive_item2,null);
                holder=new ViewHolder();
                holder.title= (LinearLayout) convertView.findViewById(R.id.title);
                holder.text5= (TextView) convertView.findViewById(R.id.text5);
                holder.text6= (TextView) convertView.findViewById(R.id.text6);
                holder.text7= (TextView) convertView.findViewById(R.id.text7);
                holder.line1=(TextView) convertView.findViewById(R.id.line1);
                convertView.setTag(holder);
            }else {
                holder= (ViewHolder) convertView.getTag();
            }
            // Header and divider are shown only at position 0; both visibilities are set on every
            // call because a recycled view may come from either case.
            if(position==0){
                holder.title.setVisibility(View.VISIBLE);
                holder.line1.setVisibility(View.VISIBLE);
            }else {
                holder.title.setVisibility(View.GONE);
                holder.line1.setVisibility(View.GONE);
            }
            // A material whose is_necessary is "1" gets a red asterisk after its name, rendered
            // with Html.fromHtml.
            if("1".equals(list.get(position).getIs_necessary())){
                holder.text5.setText(Html.fromHtml("<font color=\"#333333\">" + (list.get(position).getMateriel_name()) + "</font><font color=\"#fd4e57\">*</font>"));
            }else {
                holder.text5.setText((list.get(position).getMateriel_name()));
            }
            holder.text6.setText(list.get(position).getSpecifications());
            // Shows the verified count over the sent count; for example, verified "2" and sent "5"
            // display as "2/5".
            holder.text7.setText(list.get(position).getVerified_number()+"/"+list.get(position).getSend_number());
            return convertView;
        }
    }
    /**
     * One holder type serves both adapters, so both row layouts must use these ids for the same
     * kinds of views.
     */
    class ViewHolder {
        LinearLayout title;
        TextView text5,text6,text7,line1;
    }
    /**
     * Adapter for the confirmed selection. Its listL1 field hides the activity field of the same
     * name and holds whichever list setDatas last received: the catalogue at first, then each list
     * built by the yes button.
     */
    class MyAdapter2 extends BaseAdapter{
        private List<WarehouseEntity> listL1;
        public void setDatas(List<WarehouseEntity> listL1) {
            this.listL1 = listL1;
        }
        @Override
        public int getCount() {
            return listL1.size();
        }
        @Override
        public WarehouseEntity getItem(int position) {
            return listL1.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled through the same ViewHolder scheme as MyAdapter, using a different
            // row layout.
            ViewHolder holder=null;
            if(convertView==null){
                convertView=View.inflate(getApplicationContext(),R.layout.wh_receive_item5,null);
                holder=new ViewHolder();
                holder.title= (LinearLayout) convertView.findViewById(R.id.title);
                holder.text5= (TextView) convertView.findViewById(R.id.text5);
                holder.text6= (TextView) convertView.findViewById(R.id.text6);
                holder.text7= (TextView) convertView.findViewById(R.id.text7);
                holder.line1=(TextView) convertView.findViewById(R.id.line1);
                convertView.setTag(holder);
            }else {
                holder= (ViewHolder) convertView.getTag();
            }
            if(position==0){
                holder.title.setVisibility(View.VISIBLE);
                holder.line1.setVisibility(View.VISIBLE);
            }else {
                holder.title.setVisibility(View.GONE);
                holder.line1.setVisibility(View.GONE);
            }
            // Mandatory materials are marked with the same red asterisk as in the template list.
            if("1".equals(listL1.get(position).getIs_necessary())){
                holder.text5.setText(Html.fromHtml("<font color=\"#333333\">" + (listL1.get(position).getMateriel_name()) + "</font><font color=\"#fd4e57\">*</font>"));
            }else {
                holder.text5.setText((listL1.get(position).getMateriel_name()));
            }
            holder.text6.setText(listL1.get(position).getSpecifications());
            // Shows the quantity text typed in the dialog. Because the entries are shared with
            // listL, edits made in a later dialog appear here after the next refresh.
            holder.text7.setText(listL1.get(position).getMin_num());
            return convertView;
        }
    }
}
