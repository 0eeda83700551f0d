/*
 * Lets the user load a device's ports from a server, pick some in a grid, and send an open or
 * close command for them. onCreate calls initView, which wires the controls and starts
 * sendChargeRecordRequest. A successful reply fills list, stores number, sizes jsonString to the
 * list and attaches MyAdapter. jsonString holds the selection, one slot per list position: cell
 * clicks and the select-all toggle (flag) either write number plus port_num into a slot or blank
 * it. The open and close buttons turn the filled slots into a JSON object string, confirm first if
 * any selected port has status "1", and pass it to sendSwitchRequest with type "1" or "2".
 */
package com.zenvafen.backend.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.EquipmentInforEntity;
import com.zenvafen.backend.ui.ScrollGridView;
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
 * 开关端口
 */

public class EquipmentSwitchActivity extends BaseActivity{
    private TextView mTitle;
    private ImageView iv_select;
    private TextView open;
    private TextView close;
    private ScrollGridView gridView;
    /**
     * Port entries from the last successful info request, replaced as a whole on each reply;
     * MyAdapter reads this field directly, so jsonString positions line up with it.
     */
    private List<EquipmentInforEntity> list = new ArrayList<>();
    private  MyAdapter myAdapter;
    /**
     * Payload built by the open and close handlers; it is kept as a field so the confirmation
     * dialog's callback can read it later.
     */
    private String jsonstr;
    /**
     * Prefix from the server's "number" field, joined with each port_num to form a slot value,
     * e.g. number "D7" and port_num "3" give "D73".
     */
    private String number;
    /**
     * Collects "端口<port_num>," for each selected port whose status is "1", to build the warning
     * text; it is reset to "" after each open or close click.
     */
    private String infor = "";
    //操作错误的端口号
    private String error;
    /**
     * 0 means normal display, 1 means select-all; getView checks it on every bind.
     */
    private int flag = 0;
    /**
     * Trimmed text from the open dialog, sent as "time"; the close button does not change it, so a
     * close request sends whatever was last entered, or "".
     */
    private String time = "";
    //选中端口的编号数组
    private String []jsonString;

    /**
     * Device id taken from the launching intent and sent with the port info request.
     */
    private String id;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equipment_switch);
        // initView also starts the first network request, so the grid fills in only after the
        // server replies.
        initView();
    }


    private void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("开关端口");
        id = getIntent().getStringExtra("id");
        iv_select = (ImageView) findViewById(R.id.iv_select);
        open = (TextView) findViewById(R.id.open);
        close = (TextView) findViewById(R.id.close);
        gridView = (ScrollGridView) findViewById(R.id.gridView);
        // Does nothing until the port list has loaded and the adapter exists. Switching on sets
        // flag to 1, and getView then marks each cell it draws as selected and fills its slot.
        // Switching off allocates a fresh jsonString, which drops every selection, including ones
        // made by hand.
        iv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(myAdapter == null){
                    return;
                }
                if(flag == 0){
                    iv_select.setImageResource(R.mipmap.iv_power_select);
                    flag = 1;
                    myAdapter.notifyDataSetChanged();
                }else{
                    iv_select.setImageResource(R.mipmap.iv_power_noselect);
                    flag = 0;
                    jsonString = new String[list.size()];
                    myAdapter.notifyDataSetChanged();
                }
            }
        });
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening first asks for a time value in a custom non-cancelable dialog; the
                // command is sent only from its yes button.
                AlertDialog.Builder builder = new AlertDialog.Builder(EquipmentSwitchActivity.this);
                View view1 = View.inflate(EquipmentSwitchActivity.this,R.layout.edit_dialog,null);
                builder.setView(view1);
                builder.setCancelable(false);
                final EditText text = (EditText) view1.findViewById(R.id.text);
                TextView yes = (TextView) view1.findViewById(R.id.yes);
                TextView no = (TextView) view1.findViewById(R.id.no);
                final AlertDialog dialog = builder.create();
                dialog.show();
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Read before dismissing, so the value is kept even though the dialog goes
                        // away.
                        time = text.getText().toString().trim();
                        dialog.dismiss();
                       JSONArray jsonArray = new JSONArray();
                        // Each slot that is not empty, not null and not the text "null" adds an
                        // entry keyed by its list position, not its port number. For example,
                        // slots ["D71", "", "D73"] give {"0":"D71","2":"D73"}.
                        jsonstr ="{";
                        // jsonString stays null until the port list loads; in that case the loop
                        // body never runs and the payload becomes "{}".
                        for (int i =0;jsonString!=null && i<jsonString.length;i++){
                            if(!"".equals(jsonString[i]) && jsonString[i]!=null && !"null".equals(jsonString[i])){
                                jsonstr+="\""+i+"\":\""+jsonString[i]+"\",";
                                if("1".equals(list.get(i).getStatus())){
                                    infor +="端口"+list.get(i).getPort_num()+",";
                                }
                            }
                        }

                        // Drops the trailing comma before closing the brace; with nothing
                        // selected, "{" becomes "{}".
                        jsonstr = (jsonstr.endsWith(",") ? jsonstr.substring(0,jsonstr.length()-1) : jsonstr)+"}";
                        // If any selected port has status "1", the user must confirm first;
                        // otherwise the open command (type "1") goes out at once.
                        if(!"".equals(infor)){
                            infor = infor.substring(0,infor.length()-1)+"正在使用中，是否继续开启";
                            AlertDialog.Builder builder = new AlertDialog.Builder(EquipmentSwitchActivity.this);
                            builder.setIcon(R.mipmap.logo);
                            builder.setTitle("开启端口");
                            builder.setMessage(infor);
                            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    sendSwitchRequest("1",jsonstr);
                                }
                            });
                            builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                            builder.show();
                        }else{
                            sendSwitchRequest("1",jsonstr);
                        }
                        // Cleared once the message has been handed to the builder, so the next
                        // click starts a fresh list rather than appending to this one.
                        infor = "";
                    }
                });
                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });


            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the payload in the same way as open, but with no time prompt; the command
                // uses type "2".
                jsonstr ="{";
                for (int i =0;jsonString!=null && i<jsonString.length;i++){
                    if(!"".equals(jsonString[i]) && jsonString[i]!=null && !"null".equals(jsonString[i])){
                        jsonstr +="\""+i+"\":\""+jsonString[i]+"\",";
                        if("1".equals(list.get(i).getStatus())){
                            infor +="端口"+list.get(i).getPort_num()+",";
                        }
                    }
                }
                jsonstr = (jsonstr.endsWith(",") ? jsonstr.substring(0,jsonstr.length()-1) : jsonstr)+"}";
                // A confirmation appears only when a selected port has status "1"; its yes button
                // sends the close command.
                if(!"".equals(infor)){
                    infor = infor.substring(0,infor.length()-1)+"正在使用中，是否继续关闭";
                    AlertDialog.Builder builder = new AlertDialog.Builder(EquipmentSwitchActivity.this);
                    builder.setIcon(R.mipmap.logo);
                    builder.setTitle("关闭端口");
                    builder.setMessage(infor);
                    builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            sendSwitchRequest("2",jsonstr);
                        }
                    });
                    builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    builder.show();
                }else{
                    sendSwitchRequest("2",jsonstr);
                }
                // Reset for the same reason as in the open handler.
                infor = "";
            }
        });
        sendChargeRecordRequest();
    }

    /**
     * 发送开关请求
     * @param type
     * @param jsonString
     */
    private void sendSwitchRequest(String type, String jsonString) {
        // The loading dialog is dismissed on each path below: the permission check, a success
        // reply and a network failure.
        showLoadingDialog("正在执行操作,请稍后...");
        // A skip-list map keeps its keys sorted, so the parameters come out in the order
        // scan_array, secret, time, type.
        Map<String,String> map = new ConcurrentSkipListMap<>();
        // The credential is read from the "settings" preferences under "md5".
        map.put("secret",getStringSharePreferences("settings", "md5"));
        map.put("time",time);
        map.put("type",type);
        map.put("scan_array",jsonString);

        // Constants returns either an endpoint path or the text "false"; "false" means no
        // permission, so a toast is shown and no request is made.
        if("false".equals(Constants.getPortOpen()))
        {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String path = Constants.getPortOpen();
        // Asynchronous post; each UI update from the callbacks is posted with runOnUiThread.
        NetUtils.getInstance().postDataAsynToNet(path, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                 // The body is read once into a string and then parsed.
                 String jsonStr = response.body().string();
                Log.i("code30", jsonStr + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    String result_code = jsonObject.getString("result_code");
                    final String msg = jsonObject.getString("msg");
                    // Result code "206" carries per-port results in "data". Any entry whose status
                    // is not "2" is counted as failed, e.g. entries with port "4"/status "3" and
                    // port "5"/status "2" list only port 4.
                    if ("206".equals(result_code)) {
                        JSONArray array = jsonObject.getJSONArray("data");
                        if (array.length() <= 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                }
                            });
                        } else {
                            // Cleared before each parse so ports from earlier replies are not
                            // repeated.
                            error = "";
                            for(int i=0;i<array.length();i++){
                                 JSONObject jsonObject1 = (JSONObject) array.get(i);
                                if(!"2".equals(jsonObject1.getString("status"))){
                                    error += jsonObject1.getString("port")+",";
                                }
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Trims the trailing comma before adding the failure text.
                                    showToast(error.substring(0,error.length()-1)+"端口操作失败");
                                }
                            });
                        }
                    } else if ("203".equals(result_code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(EquipmentSwitchActivity.this);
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
     * 请求端口信息
     */
    private void sendChargeRecordRequest() {
        // Fetches the port list for the device id; the loading dialog is dismissed on each exit
        // path below.
        showLoadingDialog("正在查询,请稍后...");
        Map<String,String> map = new ConcurrentSkipListMap<>();
        map.put("secret",getStringSharePreferences("settings", "md5"));
        map.put("id",id);
        // Same "false" permission check as for the switch endpoint.
        if("false".equals(Constants.getEquipmentInfo()))
        {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String path = Constants.getEquipmentInfo();
        NetUtils.getInstance().postDataAsynToNet(path, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                 String jsonStr = response.body().string();
                Log.i("code30", jsonStr+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    String result_code = jsonObject.getString("result_code");
                    final String msg = jsonObject.getString("msg");
                    // On code "200", "data" is read as a string and parsed again as an object. A
                    // missing number, GSM_RSSI, operator_sign or port_ar makes getString throw,
                    // which sends control to the catch block.
                    if("200".equals(result_code)){
                        // The list is replaced before port_ar is checked, so an empty port_ar
                        // leaves an empty list and the previous adapter and jsonString in place.
                        list = new ArrayList<>();
                         JSONObject object = new JSONObject(jsonObject.getString("data"));
                        number = object.getString("number");
                        String GSM_RSSI = object.getString("GSM_RSSI");
                        String operator_sign = object.getString("operator_sign");
                        JSONArray array = object.getJSONArray("port_ar");
                       if(array.length()<=0){
                           runOnUiThread(new Runnable() {
                               @Override
                               public void run() {
                                   showToast("没有查询到数据");
                               }
                           });
                       }else{
                           // Each port entry needs status, port_num, port and power, or parsing
                           // stops in the catch block.
                           for(int i=0;i<array.length();i++){
                               JSONObject object1 = (JSONObject) array.get(i);
                               EquipmentInforEntity entity = new EquipmentInforEntity();
                               entity.setStatus(object1.getString("status"));
                               entity.setPort_num(object1.getString("port_num"));
                               entity.setPort(object1.getString("port"));
                               entity.setPower(object1.getString("power"));
                               list.add(entity);
                           }
                           runOnUiThread(new Runnable() {
                               @Override
                               public void run() {
                                   // jsonString is sized to the new list before the adapter is
                                   // attached, so every position getView or a click handler uses
                                   // fits inside it.
                                   jsonString = new String[list.size()];
                                   myAdapter = new MyAdapter();
                                   gridView.setAdapter(myAdapter);
                               }
                           });

                       }

                    }else if("203".equals(result_code)){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(EquipmentSwitchActivity.this);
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
                            showToast("没有查询到数据");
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
     * Closes the screen and plays the custom exit slide; the transition is set right after finish
     * so it applies to this exit.
     */
    public void finishAc(View v){
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }

    /**
     * Caches the two text views of a grid cell, so a recycled view skips findViewById.
     */
    class ViewHolder{

        /**
         * Shown for ports whose status is not "1".
         */
        public TextView port1;
        /**
         * Shown for ports whose status is "1", so busy ports are drawn with this second view.
         */
        public TextView port2;
    }
    /**
     * Binds list entries to grid cells and keeps jsonString in step with taps and the select-all
     * mode.
     */
    class MyAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public EquipmentInforEntity getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, since entries have no id of their own.
            return position;
        }

        @Override
        public View getView( final int position, View convertView,  ViewGroup parent) {
            final ViewHolder holder;
            // A new cell is inflated only when the grid has no view to reuse; otherwise the holder
            // stored in its tag is reused.
            if(convertView == null){
                convertView = View.inflate(getApplicationContext(), R.layout.port_item_switch,null);
                holder = new ViewHolder();
                holder.port1 = (TextView) convertView.findViewById(R.id.port1);
                holder.port2 = (TextView) convertView.findViewById(R.id.port2);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            // In normal mode each bind shows the right view for the status and clears its selected
            // state; this branch writes nothing to jsonString.
            if(flag == 0){
                if("1".equals(list.get(position).getStatus())){
                    holder.port2.setVisibility(View.VISIBLE);
                    holder.port1.setVisibility(View.GONE);
                    holder.port2.setText("端口"+list.get(position).getPort_num());
                    holder.port2.setSelected(false);
                }else{
                    holder.port1.setVisibility(View.VISIBLE);
                    holder.port2.setVisibility(View.GONE);
                    holder.port1.setText("端口"+list.get(position).getPort_num());
                    holder.port1.setSelected(false);
                }
            }else{
                // In select-all mode each bind marks the cell selected and writes number plus
                // port_num into its slot, e.g. "D7" and "2" give "D72".
                if("1".equals(list.get(position).getStatus())){
                    holder.port2.setVisibility(View.VISIBLE);
                    holder.port1.setVisibility(View.GONE);
                    holder.port2.setText("端口"+list.get(position).getPort_num());
                    holder.port2.setSelected(true);
                    jsonString[position] = number +list.get(position).getPort_num();
                }else{
                    holder.port1.setVisibility(View.VISIBLE);
                    holder.port2.setVisibility(View.GONE);
                    holder.port1.setText("端口"+list.get(position).getPort_num());
                    holder.port1.setSelected(true);
                    jsonString[position] = number +list.get(position).getPort_num();
                }
            }

             // Listeners are set again on every bind, so they use the position of the entry now
             // shown. A tap toggles the selected state; deselecting writes "", which the open and
             // close loops skip.
             holder.port1.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {
                     if(view.isSelected()){
                         view.setSelected(false);
                         jsonString[position] = "";
                     }else{
                         view.setSelected(true);
                         jsonString[position] = number + list.get(position).getPort_num();
                     }
                 }
             });
            // Same toggle for the view used by ports with status "1".
            holder.port2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(view.isSelected()){
                        view.setSelected(false);
                        jsonString[position] ="";
                    }else{
                        view.setSelected(true);
                        jsonString[position] = number + list.get(position).getPort_num();
                    }
                }
            });
            return convertView;
        }
    }
}
