/*
 * Lets the user manage up to twelve port rows of one device, whose identifier arrives as the
 * "number" extra and whose visible row count arrives as "count". Each row has a scan image, a test
 * text and an unbind text. Scanning opens CaptureActivity, the scanned text is sent to a lookup
 * endpoint, and the returned device_id is written into the row chosen by the shared ed_count
 * index, which is set before the scan starts. Test and unbind post the device number joined with
 * the row's one-based port string, and the replace text posts all twelve fields joined by commas.
 * Each of the four requests reads its URL from Constants, stops with a toast when that getter
 * returns "false", and calls Logout on a 203 result_code.
 */
package com.zenvafen.backend.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.qrcode.CaptureActivity;
import com.zenvafen.backend.utils.NetUtils;
import com.zenvafen.backend.utils.StringHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for all 37 clickable views (twelve scan images, twelve test texts,
 * twelve unbind texts and replace), so every tap goes through onClick's switch on the view id.
 */
public class ReplacePortQrcodeActivity extends BaseActivity implements View.OnClickListener{


    /**
     * Holds port1..port12 in row order, so index i belongs to row i+1; sendQrcodeRequest writes
     * the looked-up device_id into the entry at ed_count.
     */
    private List<EditText> edList;
    /**
     * Holds rl1..rl12 in row order; initView makes the first count of these rows visible.
     */
    private List<RelativeLayout> reList;
    private ImageView qrcode1,qrcode2,qrcode3,qrcode4,qrcode5,qrcode6,qrcode7,qrcode8,qrcode9,qrcode10,qrcode11,qrcode12;
    private TextView test1,test2,test3,test4,test5,test6,test7,test8,test9,test10,test11,test12,replace;
    private TextView test1_1,test2_2,test3_3,test4_4,test5_5,test6_6,test7_7,test8_8,test9_9,test10_10,test11_11,test12_12;
    private EditText port1,port2,port3,port4,port5,port6,port7,port8,port9,port10,port11,port12;
    /**
     * Raw text of the last scan, taken from the scanner's "result" extra in onActivityResult and
     * sent as device_id by sendQrcodeRequest.
     */
    private String code;
    private TextView mTitle;
    /**
     * Device number from the launching Intent. The test and unbind requests put it directly in
     * front of the port string, and the replace request sends it unchanged.
     */
    private String number;
    /**
     * Number of rows to show, from the "count" extra. It defaults to 0, and then no row is made
     * visible here.
     */
    private int count;
    /**
     * Zero-based index of the row whose scan is pending. It is set before the scanner opens and
     * read when the lookup answer arrives, or set to -1 after an empty scan or a failed lookup.
     */
    private int ed_count;
    /**
     * Comma-joined replace payload; onClick builds it just before calling sendReplcaeRequest,
     * which reads this field rather than a parameter.
     */
    private String str;
    private RelativeLayout rl1,rl2,rl3,rl4,rl5,rl6,rl7,rl8,rl9,rl10,rl11,rl12;
    /**
     * Request code passed to startActivityForResult when the scanner is launched.
     */
    public static final int REQUEST_CODE=111;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replace_port_qrcode);
        // Binds every view and listener; each other method relies on the fields assigned there.
        initView();
    }
    private void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("更换二维码");

        Intent intent = getIntent();

        number = intent.getStringExtra("number");
        count = intent.getIntExtra("count",0);
        reList = new ArrayList<>();
        edList = new ArrayList<>();
        rl1 = (RelativeLayout) findViewById(R.id.rl1);
        reList.add(rl1);
        rl2 = (RelativeLayout) findViewById(R.id.rl2);
        reList.add(rl2);
        rl3 = (RelativeLayout) findViewById(R.id.rl3);
        reList.add(rl3);
        rl4 = (RelativeLayout) findViewById(R.id.rl4);
        reList.add(rl4);
        rl5 = (RelativeLayout) findViewById(R.id.rl5);
        reList.add(rl5);
        rl6 = (RelativeLayout) findViewById(R.id.rl6);
        reList.add(rl6);
        rl7 = (RelativeLayout) findViewById(R.id.rl7);
        reList.add(rl7);
        rl8 = (RelativeLayout) findViewById(R.id.rl8);
        reList.add(rl8);
        rl9 = (RelativeLayout) findViewById(R.id.rl9);
        reList.add(rl9);
        rl10 = (RelativeLayout) findViewById(R.id.rl10);
        reList.add(rl10);
        rl11 = (RelativeLayout) findViewById(R.id.rl11);
        reList.add(rl11);
        rl12 = (RelativeLayout) findViewById(R.id.rl12);
        reList.add(rl12);
        // count must be at most 12, the size of reList, or get throws IndexOutOfBoundsException.
        // Rows at index count and above keep whatever visibility the layout gives them.
        for (int i = 0; i <count ; i++) {
            reList.get(i).setVisibility(View.VISIBLE);
        }
        // The fields are added in row order so that edList index = row number - 1, the same
        // numbering ed_count uses.
        port1 = (EditText) findViewById(R.id.port1);
        edList.add(port1);
        port2 = (EditText) findViewById(R.id.port2);
        edList.add(port2);
        port3 = (EditText) findViewById(R.id.port3);
        edList.add(port3);
        port4 = (EditText) findViewById(R.id.port4);
        edList.add(port4);
        port5 = (EditText) findViewById(R.id.port5);
        edList.add(port5);
        port6 = (EditText) findViewById(R.id.port6);
        edList.add(port6);
        port7 = (EditText) findViewById(R.id.port7);
        edList.add(port7);
        port8 = (EditText) findViewById(R.id.port8);
        edList.add(port8);
        port9 = (EditText) findViewById(R.id.port9);
        edList.add(port9);
        port10 = (EditText) findViewById(R.id.port10);
        edList.add(port10);
        port11 = (EditText) findViewById(R.id.port11);
        edList.add(port11);
        port12 = (EditText) findViewById(R.id.port12);
        edList.add(port12);
        qrcode1 = (ImageView) findViewById(R.id.qrcode1);
        qrcode2 = (ImageView) findViewById(R.id.qrcode2);
        qrcode3 = (ImageView) findViewById(R.id.qrcode3);
        qrcode4 = (ImageView) findViewById(R.id.qrcode4);
        qrcode5 = (ImageView) findViewById(R.id.qrcode5);
        qrcode6 = (ImageView) findViewById(R.id.qrcode6);
        qrcode7 = (ImageView) findViewById(R.id.qrcode7);
        qrcode8 = (ImageView) findViewById(R.id.qrcode8);
        qrcode9 = (ImageView) findViewById(R.id.qrcode9);
        qrcode10 = (ImageView) findViewById(R.id.qrcode10);
        qrcode11 = (ImageView) findViewById(R.id.qrcode11);
        qrcode12 = (ImageView) findViewById(R.id.qrcode12);
        test1 = (TextView) findViewById(R.id.test1);
        test2 = (TextView) findViewById(R.id.test2);
        test3 = (TextView) findViewById(R.id.test3);
        test4 = (TextView) findViewById(R.id.test4);
        test5 = (TextView) findViewById(R.id.test5);
        test6 = (TextView) findViewById(R.id.test6);
        test7 = (TextView) findViewById(R.id.test7);
        test8 = (TextView) findViewById(R.id.test8);
        test9 = (TextView) findViewById(R.id.test9);
        test10 = (TextView) findViewById(R.id.test10);
        test11 = (TextView) findViewById(R.id.test11);
        test12 = (TextView) findViewById(R.id.test12);
        test1_1 = (TextView) findViewById(R.id.test1_1);
        test2_2 = (TextView) findViewById(R.id.test2_2);
        test3_3 = (TextView) findViewById(R.id.test3_3);
        test4_4 = (TextView) findViewById(R.id.test4_4);
        test5_5 = (TextView) findViewById(R.id.test5_5);
        test6_6 = (TextView) findViewById(R.id.test6_6);
        test7_7 = (TextView) findViewById(R.id.test7_7);
        test8_8 = (TextView) findViewById(R.id.test8_8);
        test9_9 = (TextView) findViewById(R.id.test9_9);
        test10_10 = (TextView) findViewById(R.id.test10_10);
        test11_11 = (TextView) findViewById(R.id.test11_11);
        test12_12 = (TextView) findViewById(R.id.test12_12);
        replace = (TextView) findViewById(R.id.replace);

        // Each of these views shares this activity as its listener, so adding a row means
        // registering it here and adding a case to both switches in onClick.
        qrcode1.setOnClickListener(this);
        qrcode2.setOnClickListener(this);
        qrcode3.setOnClickListener(this);
        qrcode4.setOnClickListener(this);
        qrcode5.setOnClickListener(this);
        qrcode6.setOnClickListener(this);
        qrcode7.setOnClickListener(this);
        qrcode8.setOnClickListener(this);
        qrcode9.setOnClickListener(this);
        qrcode10.setOnClickListener(this);
        qrcode11.setOnClickListener(this);
        qrcode12.setOnClickListener(this);
        test1.setOnClickListener(this);
        test2.setOnClickListener(this);
        test3.setOnClickListener(this);
        test4.setOnClickListener(this);
        test5.setOnClickListener(this);
        test6.setOnClickListener(this);
        test7.setOnClickListener(this);
        test8.setOnClickListener(this);
        test9.setOnClickListener(this);
        test10.setOnClickListener(this);
        test11.setOnClickListener(this);
        test12.setOnClickListener(this);
        test1_1.setOnClickListener(this);
        test2_2.setOnClickListener(this);
        test3_3.setOnClickListener(this);
        test4_4.setOnClickListener(this);
        test5_5.setOnClickListener(this);
        test6_6.setOnClickListener(this);
        test7_7.setOnClickListener(this);
        test8_8.setOnClickListener(this);
        test9_9.setOnClickListener(this);
        test10_10.setOnClickListener(this);
        test11_11.setOnClickListener(this);
        test12_12.setOnClickListener(this);
        replace.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // On API 23 and higher the camera permission is checked on every tap, including test,
        // unbind and replace. If it is missing, the permission is requested with code 0 and the
        // tapped action is not run in this call.
        if (Build.VERSION.SDK_INT>=23){
            //android6.0以上系统用这些方法请求权限
            List<String> permissionList = new ArrayList<>();
            if (checkSelfPermission(Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED){
                permissionList.add(Manifest.permission.CAMERA);
            }
            if (!permissionList.isEmpty()){
                String[] permissions = permissionList.toArray(new String[permissionList.size()]);
                requestPermissions(permissions,0);
            }else {

                // One Intent is built for every tap, but only the scan cases launch it; it carries
                // "close" = "1" to CaptureActivity.
                Intent intent = new Intent(ReplacePortQrcodeActivity.this,CaptureActivity.class);
                intent.putExtra("close","1");
                // Id mapping: qrcodeN sets ed_count to N-1 and opens the scanner, testN passes "N"
                // to sendtestRequest, testN_N passes "N" to sendDel, and replace builds str and
                // sends it.
                switch (view.getId()){
                    case R.id.qrcode1:
                        // ed_count has to be set before the scan starts. The result comes back
                        // asynchronously, and only this field tells sendQrcodeRequest which
                        // EditText to fill; for example, tapping qrcode3 sets 2, so port3 receives
                        // the device_id.
                        ed_count = 0;
                        startActivityForResult(intent,REQUEST_CODE);
                        break;
                    case R.id.qrcode2:
                        ed_count = 1;
                        startActivityForResult(intent,REQUEST_CODE);
                        break;
                    case R.id.qrcode3:
                        ed_count = 2;
                        startActivityForResult(intent,REQUEST_CODE);
                        break;
                    case R.id.qrcode4:
                        ed_count = 3;
                        startActivityForResult(intent,REQUEST_CODE);
                        break;
                    case R.id.qrcode5:
                        ed_count = 4;
                        startActivityForResult(intent,REQUEST_CODE);
                        break;
                    case R.id.qrcode6:
                        ed_count = 5;
                        startActivityForResult(intent,REQUEST_CODE);
                        break;
                    case R.id.qrcode7:
                        ed_count = 6;
                        startActivityForResult(intent,REQUEST_CODE);
                        break;
                    case R.id.qrcode8:
                        ed_count = 7;
                        startActivityForResult(intent,REQUEST_CODE);
                        break;
                    case R.id.qrcode9:
                        ed_count = 8;
                        startActivityForResult(intent,REQUEST_CODE);
                        break;
                    case R.id.qrcode10:
                        ed_count = 9;
                        startActivityForResult(intent,REQUEST_CODE);
                        break;
                    case R.id.qrcode11:
                        ed_count = 10;
                        startActivityForResult(intent,REQUEST_CODE);
                        break;
                    case R.id.qrcode12:
                        ed_count = 11;
                        startActivityForResult(intent,REQUEST_CODE);
                        break;
                    case R.id.test1:
                        // The port string is one-based, so test1 sends "1" even though its
                        // EditText sits at edList index 0.
                        sendtestRequest("1");
                        break;
                    case R.id.test2:
                        sendtestRequest("2");
                        break;
                    case R.id.test3:
                        sendtestRequest("3");
                        break;
                    case R.id.test4:
                        sendtestRequest("4");
                        break;
                    case R.id.test5:
                        sendtestRequest("5");
                        break;
                    case R.id.test6:
                        sendtestRequest("6");
                        break;
                    case R.id.test7:
                        sendtestRequest("7");
                        break;
                    case R.id.test8:
                        sendtestRequest("8");
                        break;
                    case R.id.test9:
                        sendtestRequest("9");
                        break;
                    case R.id.test10:
                        sendtestRequest("10");
                        break;
                    case R.id.test11:
                        sendtestRequest("11");
                        break;
                    case R.id.test12:
                        sendtestRequest("12");
                        break;

                    case R.id.test1_1:
                        // Unbind goes through a confirmation dialog first; nothing is sent unless
                        // the user presses the positive button.
                        sendDel("1");
                        break;
                    case R.id.test2_2:
                        sendDel("2");
                        break;
                    case R.id.test3_3:
                        sendDel("3");
                        break;
                    case R.id.test4_4:
                        sendDel("4");
                        break;
                    case R.id.test5_5:
                        sendDel("5");
                        break;
                    case R.id.test6_6:
                        sendDel("6");
                        break;

                    case R.id.test7_7:
                        sendDel("7");
                        break;
                    case R.id.test8_8:
                        sendDel("8");
                        break;
                    case R.id.test9_9:
                        sendDel("9");
                        break;
                    case R.id.test10_10:
                        sendDel("10");
                        break;
                    case R.id.test11_11:
                        sendDel("11");
                        break;
                    case R.id.test12_12:
                        sendDel("12");
                        break;

                    case R.id.replace:
                        // Joins all twelve trimmed fields with commas, including hidden and empty
                        // rows, so the payload always has twelve positions. If only port1 holds
                        // "A", the result is "A" followed by eleven commas.
                        str = port1.getText().toString().trim()+","+port2.getText().toString().trim()+","+port3.getText().toString().trim()+","
                                +port4.getText().toString().trim()+","+port5.getText().toString().trim()+","+port6.getText().toString().trim()+","
                                +port7.getText().toString().trim()+","+port8.getText().toString().trim()+","+port9.getText().toString().trim()+","
                                +port10.getText().toString().trim()+","
                                +port11.getText().toString().trim()+","+port12.getText().toString().trim();
                        // str must be assigned before this call because sendReplcaeRequest reads
                        // the field.
                        sendReplcaeRequest();
                        break;
                }
            }
        }else {
            // Below API 23 the camera permission is granted at install time, so the same dispatch
            // runs without a runtime check.
            Intent intent = new Intent(ReplacePortQrcodeActivity.this,CaptureActivity.class);
            intent.putExtra("close","1");
            // Same id mapping as the API 23+ branch; a change to one switch has to be repeated in
            // the other.
            switch (view.getId()){
                case R.id.qrcode1:
                    ed_count = 0;
                    startActivityForResult(intent,REQUEST_CODE);
                    break;
                case R.id.qrcode2:
                    ed_count = 1;
                    startActivityForResult(intent,REQUEST_CODE);
                    break;
                case R.id.qrcode3:
                    ed_count = 2;
                    startActivityForResult(intent,REQUEST_CODE);
                    break;
                case R.id.qrcode4:
                    ed_count = 3;
                    startActivityForResult(intent,REQUEST_CODE);
                    break;
                case R.id.qrcode5:
                    ed_count = 4;
                    startActivityForResult(intent,REQUEST_CODE);
                    break;
                case R.id.qrcode6:
                    ed_count = 5;
                    startActivityForResult(intent,REQUEST_CODE);
                    break;
                case R.id.qrcode7:
                    ed_count = 6;

                    startActivityForResult(intent,REQUEST_CODE);
                    break;
                case R.id.qrcode8:
                    ed_count = 7;
                    startActivityForResult(intent,REQUEST_CODE);
                    break;
                case R.id.qrcode9:
                    ed_count = 8;
                    startActivityForResult(intent,REQUEST_CODE);
                    break;
                case R.id.qrcode10:
                    ed_count = 9;
                    startActivityForResult(intent,REQUEST_CODE);
                    break;
                case R.id.qrcode11:
                    ed_count = 10;
                    startActivityForResult(intent,REQUEST_CODE);
                    break;
                case R.id.qrcode12:
                    ed_count = 11;
                    startActivityForResult(intent,REQUEST_CODE);
                    break;
                case R.id.test1:
                    sendtestRequest("1");
                    break;
                case R.id.test2:
                    sendtestRequest("2");
                    break;
                case R.id.test3:
                    sendtestRequest("3");
                    break;
                case R.id.test4:
                    sendtestRequest("4");
                    break;
                case R.id.test5:
                    sendtestRequest("5");
                    break;
                case R.id.test6:
                    sendtestRequest("6");
                    break;
                case R.id.test7:
                    sendtestRequest("7");
                    break;
                case R.id.test8:
                    sendtestRequest("8");
                    break;
                case R.id.test9:
                    sendtestRequest("9");
                    break;
                case R.id.test10:
                    sendtestRequest("10");
                    break;
                case R.id.test11:
                    sendtestRequest("11");
                    break;
                case R.id.test12:
                    sendtestRequest("12");
                    break;

                case R.id.test1_1:
                    sendDel("1");
                    break;
                case R.id.test2_2:
                    sendDel("2");
                    break;
                case R.id.test3_3:
                    sendDel("3");
                    break;
                case R.id.test4_4:
                    sendDel("4");
                    break;
                case R.id.test5_5:
                    sendDel("5");
                    break;
                case R.id.test6_6:
                    sendDel("6");
                    break;
                case R.id.test7_7:
                    sendDel("7");
                    break;
                case R.id.test8_8:
                    sendDel("8");
                    break;
                case R.id.test9_9:
                    sendDel("9");
                    break;
                case R.id.test10_10:
                    sendDel("10");
                    break;
                case R.id.test11_11:
                    sendDel("11");
                    break;
                case R.id.test12_12:
                    sendDel("12");
                    break;

                case R.id.replace:
                    str = port1.getText().toString().trim()+","+port2.getText().toString().trim()+","+port3.getText().toString().trim()+","
                            +port4.getText().toString().trim()+","+port5.getText().toString().trim()+","+port6.getText().toString().trim()+","
                            +port7.getText().toString().trim()+","+port8.getText().toString().trim()+","+port9.getText().toString().trim()+","
                            +port10.getText().toString().trim()+","
                            +port11.getText().toString().trim()+","+port12.getText().toString().trim();
                    sendReplcaeRequest();
                    break;
            }
        }
    }

    /**
     * Builds the unbind confirmation. The positive button dismisses the dialog and calls
     * sendDelRequest with the same port string; the negative button only dismisses it.
     */
    private void sendDel(final String num) {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(ReplacePortQrcodeActivity.this);
        builder.setIcon(R.mipmap.logo);
        builder.setTitle("解绑端口二维码");
        // The message shows the one-based port string passed in, such as "3" for the third row.
        builder.setMessage("是否解绑"+num+"号端口二维码");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                sendDelRequest(num);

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

    /**
     * Posts an unbind for one port. port_number is the device number followed directly by the port
     * string, so number "D7" with num "12" gives "D712".
     */
    private void sendDelRequest(String num) {
        showLoadingDialog("正在测试,请稍后...");
        // ConcurrentSkipListMap keeps its keys sorted, so here port_number comes before secret.
        Map<String,String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("port_number", number+num);

        // The getter returns either the endpoint URL or the string "false", which means the
        // feature is not allowed. This runs on the UI thread from onClick, so the toast can be
        // shown directly; the loading dialog opened above must be closed on this early return.
        if ("false".equals(Constants.getClearPort())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getClearPort();
        // The callback runs asynchronously, so every UI change inside it is posted with
        // runOnUiThread.
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                // The loading dialog is closed before the body is read, so none of the later
                // branches needs to close it.
                dismissLoadingDialog();
                // Reading the body can throw IOException, which leaves success instead of reaching
                // the JSONException catch below.
                String json = response.body().string();
                Log.i("code30",json+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // Both fields are read before branching, so a reply without "msg" ends in the
                    // parse-error toast even when result_code is present.
                    final String result_code = jsonObject.getString("result_code");
                    final String msg = jsonObject.getString("msg");
                    // Only 203 is treated specially and ends the session through Logout; any other
                    // code, success or failure, is only shown as the server's msg.
                    if ("203".equals(result_code)){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(ReplacePortQrcodeActivity.this);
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
                    // showReplyError posts its own toast to the UI thread, so it can be called
                    // here from the callback.
                    showReplyError();
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                // On a transport failure there is no server msg, so a fixed network toast is shown
                // instead.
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
     * Same request shape and reply handling as sendDelRequest, but sent to the endpoint from
     * Constants.getOpenTest; tapping test3 for device "D7" posts port_number "D73".
     */
    private void sendtestRequest(String num) {
        showLoadingDialog("正在测试,请稍后...");
        Map<String,String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("port_number", number+num);

        // Same "false" marker check as the other endpoint getters; the loading dialog is closed
        // before returning.
        if ("false".equals(Constants.getOpenTest())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getOpenTest();
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String json = response.body().string();
                Log.i("code30",json+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    final String result_code = jsonObject.getString("result_code");
                    final String msg = jsonObject.getString("msg");
                    if ("203".equals(result_code)){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(ReplacePortQrcodeActivity.this);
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
                    showReplyError();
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
     * Resolves the scanned text into a device id. It posts code as device_id with source "1" and,
     * on result_code 200, writes the returned device_id into edList at ed_count.
     */
    private void sendQrcodeRequest() {

        showLoadingDialog("正在测试,请稍后...");
        // The sorted map orders these keys as device_id, secret, source.
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("source", "1");
        map.put("device_id", code);


        if ("false".equals(Constants.getGetStrength())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getGetStrength();
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String json = response.body().string();
                Log.i("code30",json+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String result_code = jsonObject.getString("result_code");
                    // Only 200 fills a field; 203 logs out, and any other code shows msg and sets
                    // ed_count to -1.
                    if (result_code.equals("200")){
                        // data is read as a string and parsed again as a JSON object, so a reply
                        // whose data is not an object, or lacks device_id, throws JSONException
                        // and goes to the catch.
                        String data = jsonObject.getString("data");
                        JSONObject object = new JSONObject(data);
                        final String deviceSn = object.getString("device_id");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // ed_count is read when this runs on the UI thread, so it must
                                // still hold the index set by the tap that started this scan.
                                edList.get(ed_count).setText(deviceSn);
                            }
                        });
                    }else if ("203".equals(result_code)){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(ReplacePortQrcodeActivity.this);
                            }
                        });
                    } else {
                        // msg is read only in this branch, so a 200 or 203 reply does not need a
                        // msg field here, unlike in the other three requests.
                        final String msg = jsonObject.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ed_count = -1;
                                showToast(msg);
                            }
                        });
                    }

                } catch (JSONException e) {
                    // Like the other resets, this one is posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ed_count = -1;
                            showToast("数据解析失败");
                        }
                    });
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                // The network failure path also clears the pending row with ed_count -1 on the UI
                // thread before showing the toast.
                dismissLoadingDialog();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ed_count = -1;
                        showToast("请连接网络再进行操作！");
                    }
                });
            }
        });

    }

    /**
     * Sends the whole replacement set, with number as the device number and data as the
     * comma-joined str. 205 shows msg and closes the screen, 206 shows msg in a dialog, 203 logs
     * out, and any other code shows msg as a toast.
     */
    private void sendReplcaeRequest() {
        showLoadingDialog("正在测试,请稍后...");
        // The sorted map orders these keys as data, number, secret.
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("number",number);
        map.put("data",str);
        if ("false".equals(Constants.getQr())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getQr();
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String json = response.body().string();
                Log.i("code30",json+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    final String result_code = jsonObject.getString("result_code");
                    final String msg = jsonObject.getString("msg");
                    // 205 is the only reply that closes this screen; every other branch keeps the
                    // entered fields in place.
                    if ("205".equals(result_code)){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                                showToast(msg);
                            }
                        });

                    }else if ("206".equals(result_code)){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                final AlertDialog.Builder builder;
                                builder = new AlertDialog.Builder(ReplacePortQrcodeActivity.this);
                                builder.setIcon(R.mipmap.logo);
                                builder.setTitle("以下端口修改二维码错误！");
                                builder.setMessage(msg);
                                // The dialog has only this button, and it just dismisses the
                                // dialog, so the fields stay as entered and can be corrected and
                                // sent again.
                                builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        dialog.dismiss();

                                    }
                                });
                                builder.show();
                            }
                        });
                    }else if ("203".equals(result_code)){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(ReplacePortQrcodeActivity.this);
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
                    showReplyError();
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
     * Used by the JSONException catches of the unbind, test and replace flows. It posts the
     * parse-error toast with runOnUiThread because those catches run inside the network callback.
     */
    private void showReplyError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast("数据解析失败");
            }
        });
    }
    /**
     * Handles the scanner's return. Only a non-null data Intent is processed; requestCode and
     * resultCode are not compared. The "result" extra becomes code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null){
            code = data.getStringExtra("result");
            Log.i("code27",code+"========================");
            // When StringHelper.isNullOrEmpty reports true, the user is asked to scan again and
            // ed_count is set to -1 with no request. Otherwise sendQrcodeRequest resolves code for
            // the row chosen before the scan.
            if (StringHelper.isNullOrEmpty(code)){
                showToast("未扫描到二维码信息,请您重新扫描");
                ed_count = -1;
            }else {
                sendQrcodeRequest();
            }
        }
    }
    /**
     * Takes a View so it can be bound as a click handler. It closes the screen and applies the
     * finish_left_in / finish_left_out transition.
     */
    public void finishAc(View view){
        finish();
        overridePendingTransition(R.anim.finish_left_in,R.anim.finish_left_out);
    }
}
