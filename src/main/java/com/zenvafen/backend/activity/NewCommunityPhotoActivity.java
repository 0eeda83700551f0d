/*
 * Fetches the image URLs of the community named by the "id" extra and shows them as a grid of
 * pictures. onCreate attaches the adapter before the request starts, so the grid begins empty. The
 * network callback builds a new URL list, then swaps it into urls on the UI thread and notifies
 * the adapter. The adapter reads urls on every call, which is why the swap and the notification
 * happen together in one runnable.
 */
package com.zenvafen.backend.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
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
 * 社区图集：显示社区 "id" 的全部图片。
 */
public class NewCommunityPhotoActivity extends BaseActivity {

    private TextView mTitle;
    private GridView grid1;
    /**
     * Replaced whole rather than edited, and only on the UI thread, so the adapter never sees a
     * half-filled list.
     */
    private List<String> urls = new ArrayList<>();
    private MyAdapter myAdapter;
    private String id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_community_atlas);
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("社区图集");
        // Sent as community_id in the atlas request.
        id = getIntent().getStringExtra("id");
        grid1 = (GridView) findViewById(R.id.grid1);
        myAdapter = new MyAdapter();
        grid1.setAdapter(myAdapter);
        sendAtlasRequest();
    }

    private void sendAtlasRequest() {
        // The permission value doubles as the request URL: "false" means no access, and any other
        // value is posted to.
        if ("false".equals(Constants.getAtlas())) {
            showToast("没有该功能的权限！");
            return;
        }
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("community_id", id);
        NetUtils.getInstance().postDataAsynToNet(Constants.getAtlas(), map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String res = response.body().string();
                Log.i("code30", res + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jo = new JSONObject(res);
                    String result_code = jo.getString("result_code");
                    if ("200".equals(result_code)) {
                        // Built locally and assigned to urls only inside the UI-thread runnable.
                        final List<String> newUrls = new ArrayList<>();
                        JSONArray array = jo.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            // Each element must be an object with a url string. One missing key
                            // raises a JSONException that is only printed, so the grid keeps its
                            // previous content.
                            newUrls.add(array.getJSONObject(i).getString("url"));
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                urls = newUrls;
                                myAdapter.notifyDataSetChanged();
                                // An empty result still clears the grid before the toast appears.
                                if (urls.size() <= 0) {
                                    showToast("没有查询到数据");
                                }
                            }
                        });
                    } else if ("203".equals(result_code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewCommunityPhotoActivity.this);
                            }
                        });
                    } else {
                        final String msg = jo.getString("msg");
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

    public void finishAc(View view) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public String getItem(int i) {
            return urls.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position serves as the id, since the URLs carry no stable ids of their own.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A recycled view is reused as it is; only a newly created view gets the size and crop
            // settings.
            ImageView iv = (ImageView) view;
            if (iv == null) {
                iv = new ImageView(NewCommunityPhotoActivity.this);
                // The height is 110 density-independent pixels converted to pixels, for example
                // 220 px at density 2.0; the width fills the column.
                int size = (int) (110 * getResources().getDisplayMetrics().density);
                iv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            // Glide loads asynchronously into the view; when a view is reused for another
            // position, the new load replaces the earlier one for that view.
            Glide.with(NewCommunityPhotoActivity.this).load(urls.get(i)).into(iv);
            return iv;
        }
    }
}
