/*
 * Holds one lazily created OkHttpClient behind a synchronized singleton and offers form POST and
 * GET calls. Both build a Request and hand it to enqueue, which runs it asynchronously and
 * forwards the outcome to the caller's MyNetCall on an okhttp worker thread, never the main
 * thread.
 */
package com.zenvafen.backend.utils;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求：表单 POST 与 GET，结果在 okhttp 的线程回调
 */
public class NetUtils {
    /**
     * One shared client means every request reuses the same connection pool and dispatcher
     * threads.
     */
    private static NetUtils netUtils;
    private OkHttpClient client;

    private NetUtils() {
        // A call fails with an IOException after 10 seconds without a connection or 20 seconds
        // without data while reading.
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();
    }

    public static synchronized NetUtils getInstance() {
        if (netUtils == null) {
            netUtils = new NetUtils();
        }
        return netUtils;
    }

    //post 请求，参数以表单字段提交
    public void postDataAsynToNet(String url, Map<String, ?> params, final MyNetCall myNetCall) {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            // Null values are sent as empty fields and others by String.valueOf, so an Integer 5
            // becomes "5". A null map throws before any request is made.
            builder.add(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
        }
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        enqueue(request, myNetCall);
    }

    //get 请求
    public void getDataAsynFromNet(String url, final MyNetCall myNetCall) {
        Request request = new Request.Builder().url(url).get().build();
        enqueue(request, myNetCall);
    }

    private void enqueue(Request request, final MyNetCall myNetCall) {
        // Callbacks run on okhttp's thread, so an implementation has to post any view changes to
        // the main thread itself.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                myNetCall.failed(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any HTTP response reaches success, error status codes included; failed is called
                // only for network errors or a cancelled call. The body is handed over unread, so
                // the implementation reads and closes it.
                myNetCall.success(call, response);
            }
        });
    }

    public interface MyNetCall {
        void success(Call call, Response response) throws IOException;

        void failed(Call call, IOException e);
    }
}
