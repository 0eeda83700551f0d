/*
 * Shows the property manager details and QR code for one community, and lets the user share that
 * code to WeChat or replace the manager. On start, sendQRcodeRequest posts the community id and
 * the stored secret. A 200 reply fills the phone and name fields and sets path, and the share
 * button does nothing useful until path is set. Sharing downloads the image on a worker thread,
 * then sends it to a WeChat chat with a square thumbnail made by bmpToByteArray. The update button
 * asks for confirmation and checks both fields, then sendChargeRecordRequest posts the property id
 * with the edited name and phone.
 */
package com.zenvafen.backend.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.utils.NetUtils;
import com.squareup.picasso.Picasso;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PropertyActivity extends BaseActivity {

    /**
     * id and Pid come from the launching intent; they are the community id for the QR query and
     * the property id for the update. name, phone and path are only set by a 200 reply to the QR
     * query, so an empty path means no QR code has been loaded yet.
     */
    private String id="",Pid="",name="",phone="",path="";
    private TextView share,update;
    private IWXAPI wxApi;
    private EditText info1,info2;
    private ImageView qrcode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_property);
        initView();
    }

    private void initView() {
        Intent intent=getIntent();
        id=intent.getStringExtra("id");
        Pid=intent.getStringExtra("Pid");
        share=(TextView)findViewById(R.id.share);
        update=(TextView)findViewById(R.id.update);
        info1=(EditText)findViewById(R.id.info1);
        info2=(EditText)findViewById(R.id.info2);
        qrcode=(ImageView)findViewById(R.id.qrcode);
        // The same app id string is passed to createWXAPI and registerApp, so later sendReq calls
        // go out under that registration.
        wxApi= WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID",true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // path is still empty when the QR query failed, is still running, or returned an
                // empty URL, so the user gets a toast instead of an empty share dialog.
                if("".equals(path)) {
                    showToast("没有获取到有效二维码！");
                }
                else {
                    AlertDialog.Builder builder=new AlertDialog.Builder(PropertyActivity.this);
                    View views= View.inflate(PropertyActivity.this,R.layout.share,null);
                    builder.setView(views);
                    builder.setCancelable(false);
                    ImageView ima=(ImageView)views.findViewById(R.id.qr);
                    TextView ye=(TextView)views.findViewById(R.id.yes);
                    TextView no=(TextView)views.findViewById(R.id.no);
                    // Picasso loads the same URL into the dialog preview asynchronously; the
                    // dialog shows before the image arrives.
                    Picasso.with(PropertyActivity.this).load(path).into(ima);
                    final AlertDialog dialog=builder.create();
                    dialog.show();
                    ye.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Copies path into a final local so the worker thread shares the URL
                            // that was previewed, even if a later reply changes the field.
                            final String sharePath=path;
                            // wechatShare opens a URL stream, and Android does not allow network
                            // access on the main thread, so it runs on its own thread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    wechatShare(sharePath);
                                }
                            }).start();
                        }
                    });
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }

            }
        });

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder=new AlertDialog.Builder(PropertyActivity.this);
                builder.setIcon(R.mipmap.logo);
                builder.setTitle("更换物业");
                builder.setMessage("是否更换物业经理");
                builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The name field (info2) is checked before the phone field (info1); the
                        // first empty one gets a toast and no request is sent.
                        if("".equals(info2.getText().toString().trim())) {
                            showToast("请输入新物业经理姓名！");
                        }
                        else if("".equals(info1.getText().toString().trim())) {
                            showToast("请输入新物业经理手机号！");
                        }
                        else {
                            sendChargeRecordRequest();
                        }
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
        });

        // The QR query starts as soon as the views are wired, so fields and path fill in without
        // user action.
        sendQRcodeRequest();
    }

    /**
     * Runs on a background thread: it downloads and decodes the image, then builds and sends the
     * WeChat request. Any failure to open, read or decode leaves bmp null, and the toast is posted
     * back to the UI thread because this thread cannot show it.
     */
    private void wechatShare(String url) {
        Bitmap bmp=null;
        try {
            URL pictureurl = new URL(url);
            InputStream in = pictureurl.openStream();
            bmp = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // BitmapFactory.decodeStream returns null for data it cannot decode, and the catch leaves
        // bmp null, so both cases end here.
        if(bmp==null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast("分享图片获取失败！");
                }
            });
            return;
        }
        WXImageObject imgObj = new WXImageObject(bmp);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        // The thumbnail is forced to 100 by 100 pixels. Because it is already square,
        // bmpToByteArray keeps all of it, and passing true lets that method recycle it after
        // drawing.
        Bitmap thumb = Bitmap.createScaledBitmap(bmp, 100, 100, true);
        msg.thumbData = bmpToByteArray(thumb,true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds gives each request a transaction string.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // WXSceneSession sends the image to a chat session, not to a timeline or favourites.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
    }

    /**
     * Copies the top-left square of bmp into a new RGB_565 bitmap and returns it as PNG bytes. The
     * side is the smaller of width and height. For example, a 300 by 200 bitmap gives i = j = 200,
     * so the left 200 by 200 pixels are kept, and a 100 by 100 thumbnail is kept whole. When
     * needRecycle is true, bmp is recycled right after drawing, so the caller must not use it
     * afterwards.
     */
    public static byte[] bmpToByteArray( Bitmap bmp, boolean needRecycle ) {
        int i;
        int j;
        if ( bmp.getHeight() > bmp.getWidth() ) {
            i = bmp.getWidth();
            j = bmp.getWidth();
        } else {
            i = bmp.getHeight();
            j = bmp.getHeight();
        }
        Bitmap localBitmap = Bitmap.createBitmap(i, j, Bitmap.Config.RGB_565);
        Canvas localCanvas = new Canvas(localBitmap);
        // ByteArrayOutputStream.close has no effect, so the first pass returns its bytes.
        while (true) {
            localCanvas.drawBitmap(bmp, new Rect(0, 0, i, j), new Rect(0, 0, i, j), null);
            if (needRecycle)
                bmp.recycle();
            ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
            // PNG is lossless, so Bitmap.compress ignores the quality argument of 10.
            localBitmap.compress(Bitmap.CompressFormat.PNG, 10, localByteArrayOutputStream);
            localBitmap.recycle();
            byte[] arrayOfByte = localByteArrayOutputStream.toByteArray();
            try {
                localByteArrayOutputStream.close();
                return arrayOfByte;
            }catch ( Exception e ) {
                e.printStackTrace();
            }
            i = bmp.getHeight();
            j = bmp.getHeight();
        }
    }

    /**
     * Its View parameter fits an android:onClick handler. It closes the screen with a slide-left
     * animation.
     */
    public void finishAc(View view) {
        finish();
        overridePendingTransition(R.anim.finish_left_in,R.anim.finish_left_out);
    }

    /**
     * Shows a loading dialog, then posts the secret and community id to the QR endpoint. In the
     * reply, code 200 fills the fields and loads the QR image, 203 logs out, and any other code
     * shows the server's msg. A JSON error is only printed, and the dialog has already been
     * dismissed by then.
     */
    private void sendQRcodeRequest() {
        showLoadingDialog("正在查询,请稍后...");
        // ConcurrentSkipListMap keeps the parameters sorted by key.
        Map<String, String> params=new ConcurrentSkipListMap<>();
        params.put("secret",getStringSharePreferences("settings","md5"));
        params.put("community_id",id);

        // Constants.getQrcode returns either the URL or the string "false"; "false" means no
        // permission, so the loading dialog is closed and nothing is sent.
        if("false".equals(Constants.getQrcode())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url=Constants.getQrcode();
        NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String str=response.body().string();
                Log.i("code30",str+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                JSONObject jsonObject=null;
                try {
                    jsonObject=new JSONObject(str);
                    String code=jsonObject.getString("result_code");
                    String msg=jsonObject.getString("msg");
                    if("200".equals(code)) {
                        // data is read as a string and parsed again, so the three fields must sit
                        // inside that object. getString throws if any of them is missing, and the
                        // catch then skips the UI update.
                        JSONObject json=new JSONObject(jsonObject.getString("data"));
                        name=json.getString("property_name");
                        phone=json.getString("property_phone");
                        path=json.getString("QRcodeUrl");

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // info1 holds the phone and info2 the name;
                                // sendChargeRecordRequest reads them back in the same roles.
                                info1.setText(phone);
                                info2.setText(name);
                                if(!"".equals(path)) {
                                    Picasso.with(PropertyActivity.this).load(path).into(qrcode);
                                }

                            }
                        });

                    }
                    else if("203".equals(code)) {
                        // Code 203 logs the user out through BaseActivity.Logout on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(PropertyActivity.this);
                            }
                        });
                    }
                    else {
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
     * Posts the secret, the property id and the trimmed phone and name to the modify endpoint,
     * guarded by the same "false" permission check as the QR query. Every parsed reply shows msg
     * as a toast, and code 205 also closes the screen.
     */
    private void sendChargeRecordRequest() {
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> params=new ConcurrentSkipListMap<>();
        params.put("secret",getStringSharePreferences("settings","md5"));
        params.put("property_id",Pid);
        params.put("property_phone",info1.getText().toString().trim());
        params.put("property_name",info2.getText().toString().trim());

        if("false".equals(Constants.getModifyProperty())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url=Constants.getModifyProperty();
        NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String str=response.body().string();
                Log.i("code30",str+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                JSONObject jsonObject=null;
                try {
                    jsonObject=new JSONObject(str);
                    final String code=jsonObject.getString("result_code");
                    final String msg=jsonObject.getString("msg");

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // finish runs before showToast, but the toast still appears because it
                            // is not bound to this screen's views.
                            if("205".equals(code)) {
                                finish();
                            }
                            showToast(msg);
                        }
                    });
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
}
