/*
 * Sends GET requests through one lazily created OkHttpClient with 10-second connect, read and
 * write timeouts. get enqueues the call with a ResponseCallback. That callback reports back
 * through notifyFailure or notifySuccess, which post FailureRunnable or SuccessRunnable to a
 * main-looper handler. As a result, results reach the caller on the UI thread.
 */
package com.zenrovel.topden.net;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class HttpClient {

    private static HttpClient instance;

    private OkHttpClient client;
    private Handler handler;

    static {
        MediaType.parse("application/json;charset=utf-8");
    }

    private HttpClient() {
        client = new OkHttpClient();
        // newBuilder starts from the current settings, so each rebuild keeps the earlier timeouts
        // and the third build ends with all three set.
        client = client.newBuilder().connectTimeout(10, TimeUnit.SECONDS).build();
        client = client.newBuilder().readTimeout(10, TimeUnit.SECONDS).build();
        client = client.newBuilder().writeTimeout(10, TimeUnit.SECONDS).build();
        // Bound to the main looper, so the posted runnables run on the UI thread.
        handler = new Handler(Looper.getMainLooper());
    }

    public static void get(String url, ResultCallback callback) {
        // The single instance is created on the first get and reused for every later request.
        if (instance == null)
            instance = new HttpClient();

        Request request = new Request.Builder().url(url).build();
        instance.client.newCall(request).enqueue(new ResponseCallback(instance, request, callback));
    }

    static void notifyFailure(HttpClient client, Request request, IOException e, ResultCallback callback) {
        client.handler.post(new FailureRunnable(client, callback, request, e));
    }

    static void notifySuccess(HttpClient client, String body, ResultCallback callback) {
        client.handler.post(new SuccessRunnable(client, callback, body));
    }

    /**
     * The interface declares no methods; both runnables cast it to GsonCallback, so callers must
     * pass a GsonCallback.
     */
    public static interface ResultCallback {
    }
}
