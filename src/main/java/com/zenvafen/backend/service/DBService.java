/*
 * Sends two asynchronous NetUtils requests and rewrites a local table from each successful reply.
 * A shared pending counter is decremented once per finished request, whether it succeeded, failed
 * or returned bad JSON. The service stops when that counter reaches zero.
 */
package com.zenvafen.backend.service;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;
import android.util.Log;

import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.utils.DBHelper;
import com.zenvafen.backend.utils.NetUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 主页面打开时和切换角色后启动：从服务器取回当前角色可选的代理商（type 1）和小区（type 2），
 * 分别替换本地 backEnd.db 中 roleList 和 resourceList 表的内容，两次请求都回来后停止。
 * 返回的每一项为 id、name、group_sign、role_sign，按这个顺序写入表中。
 */
public class DBService extends Service {

    private int pending;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // When getFindResource() returns the string "false", no request is sent and the service
        // stops immediately.
        if ("false".equals(Constants.getFindResource())) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // pending is set before either request starts, so the first callback cannot drive it to
        // zero while the second call is still outstanding. A repeated start command resets it to 2
        // even if earlier calls are still in flight.
        pending = 2;
        loadList("1", "roleList");
        loadList("2", "resourceList");
        return START_NOT_STICKY;
    }

    private void loadList(String type, final String table) {
        Map<String, String> params = new ConcurrentSkipListMap<>();
        // The secret is the "md5" entry of the "settings" preferences, or an empty string if it
        // was never stored.
        params.put("secret", getSharedPreferences("settings", Context.MODE_PRIVATE).getString("md5", ""));
        params.put("type", type);
        NetUtils.getInstance().postDataAsynToNet(Constants.getFindResource(), params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                String json = response.body().string();
                Log.i("code30", json + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject object = new JSONObject(json);
                    // Only result_code "200" touches the table; any other code, or a body that
                    // fails to parse, leaves the old rows in place.
                    if ("200".equals(object.getString("result_code"))) {
                        saveList(table, object.getJSONArray("data"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Called after the try block, so an unparseable body still counts toward stopping
                // the service.
                finishOne();
            }

            @Override
            public void failed(Call call, IOException e) {
                finishOne();
            }
        });
    }

    /**
     * 在一个事务中清空表并写入新的数据
     */
    private synchronized void saveList(String table, JSONArray data) throws JSONException {
        SQLiteDatabase db = new DBHelper(this, "backEnd.db", null, 1).getWritableDatabase();
        db.beginTransaction();
        try {
            // Delete and inserts share one transaction. If an item lacks id or name, getString
            // throws and setTransactionSuccessful is skipped, so endTransaction rolls the table
            // back to its earlier rows.
            db.delete(table, null, null);
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.getJSONObject(i);
                ContentValues values = new ContentValues();
                values.put("id", item.getString("id"));
                values.put("name", item.getString("name"));
                // optString stores a missing group_sign or role_sign as an empty string instead of
                // failing the whole batch.
                values.put("group_sign", item.optString("group_sign"));
                values.put("role_sign", item.optString("role_sign"));
                db.insert(table, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    private synchronized void finishOne() {
        pending--;
        if (pending <= 0) {
            stopSelf();
        }
    }
}
