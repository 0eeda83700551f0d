/*
 * Completes a community-photo task with two chained requests. Tapping the photo opens the gallery,
 * and onActivityResult resolves the picked Uri to a file path and shows a preview. Confirm
 * requires a path; sendUpFileRequest then uploads the file as multipart form data. Only when that
 * reply has result_code 205 is the first returned image string passed to sendFinishRequest, which
 * posts the task, community, image and remark and closes the page on 200. Each step checks its own
 * permission flag, and a 203 from either step logs out.
 */
package com.zenvafen.backend.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.utils.GetPathFromUri;
import com.zenvafen.backend.utils.NetUtils;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社区图片任务：为任务 "Tid"（社区 "Cid"）选一张社区照片，上传后连同备注提交完成。
 */
public class CommunityImgTaskActivity extends BaseActivity {

    /**
     * Request code checked in onActivityResult; results with any other code are ignored.
     */
    private static final int PHOTO_REQUEST_GALLERY = 2;
    private TextView mTitle;
    private ImageView photo;
    private EditText remark;
    private TextView yes;
    /**
     * Task and community ids from the intent, used by both requests (task_son_id on upload,
     * task_id on submit).
     */
    private String Tid, Cid;
    /**
     * Local file path of the picked image. It is null until a pick resolves, and the confirm
     * button checks exactly that.
     */
    private String path;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_img_task_page);
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("社区图片");
        Intent intent = getIntent();
        Tid = intent.getStringExtra("Tid");
        Cid = intent.getStringExtra("Cid");
        photo = (ImageView) findViewById(R.id.photo);
        remark = (EditText) findViewById(R.id.remark);
        yes = (TextView) findViewById(R.id.yes);
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_PICK on external images returns the chosen image's content Uri in the
                // result data.
                Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, PHOTO_REQUEST_GALLERY);
            }
        });
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (path == null) {
                    showToast("请选择社区照片！");
                } else {
                    sendUpFileRequest();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing Uri leaves path unchanged, so an earlier selection stays
        // in effect.
        if (requestCode == PHOTO_REQUEST_GALLERY && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // If the Uri resolves to null, path becomes null and the preview is skipped, so the
            // earlier photo still shows but confirm asks for a photo again.
            path = GetPathFromUri.getPath(this, data.getData());
            if (path != null) {
                Glide.with(this).load(new File(path)).into(photo);
            }
        }
    }

    // 上传图片
    private void sendUpFileRequest() {
        // The literal "false" means no upload permission; any other value is the upload URL used
        // below.
        if ("false".equals(Constants.getOperatorImage())) {
            showToast("没有该功能的权限！");
            return;
        }
        showLoadingDialog("正在上传图片,请稍后...");
        // FORM sets the multipart/form-data type; parts are sent in the order they are added.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("secret", getStringSharePreferences("settings", "md5"));
        builder.addFormDataPart("task_son_id", Tid);
        builder.addFormDataPart("type", "1");
        builder.addFormDataPart("community_id", Cid);
        // The file is read from path when the request is sent. The part's filename is the fixed
        // literal, and the media type is declared as PNG whatever format was picked.
        builder.addFormDataPart("myfile", "1234", RequestBody.create(MediaType.parse("image/png"), new File(path)));
        Request request = new Request.Builder().url(Constants.getOperatorImage()).post(builder.build()).build();
        // Sent with a new OkHttpClient directly rather than through NetUtils; the callback runs
        // off the UI thread.
        new OkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String string = response.body().string();
                Log.i("code27", string);
                try {
                    JSONObject json = new JSONObject(string);
                    String code = json.getString("result_code");
                    final String msg = json.getString("msg");
                    // Upload success is 205 here, not 200.
                    if ("205".equals(code)) {
                        // Element 0 of the data array is the image reference used for the submit
                        // step; a missing or empty array throws JSONException into the catch.
                        final String img = json.getJSONArray("data").get(0).toString();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Moved onto the UI thread because sendFinishRequest shows a
                                // dialog and toasts.
                                sendFinishRequest(img);
                            }
                        });
                    } else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(CommunityImgTaskActivity.this);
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
                            showToast("图片上传失败，请重试！");
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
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

    // 提交任务
    private void sendFinishRequest(String img) {
        // If this permission is denied, the image from the first step has already been uploaded,
        // but the task is not submitted.
        if ("false".equals(Constants.getLoveCare())) {
            showToast("没有该功能的权限！");
            return;
        }
        showLoadingDialog("正在提交,请稍后...");
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("task_id", Tid);
        map.put("community_id", Cid);
        map.put("img", img);
        // The remark is optional: confirm never checks it, so an empty string is sent when nothing
        // was typed.
        map.put("remark", remark.getText().toString().trim());
        NetUtils.getInstance().postDataAsynToNet(Constants.getLoveCare(), map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String string = response.body().string();
                Log.i("code30", string + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    String code = jsonObject.getString("result_code");
                    final String msg = jsonObject.getString("msg");
                    // The submit step counts as successful on result_code 200, and the page then
                    // closes.
                    if ("200".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                                finish();
                            }
                        });
                    } else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(CommunityImgTaskActivity.this);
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
                    // A malformed submit reply keeps the page open, and pressing confirm again
                    // repeats both steps, uploading the image anew.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("提交失败，请重试！");
                        }
                    });
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                // A network failure at submit time also leaves the upload in place; retrying runs
                // both steps again.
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
     * Closes the page with the slide-out animation pair.
     */
    public void finishAc(View view) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }
}
