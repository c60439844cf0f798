/*
 * Receives OkHttp's result on a background thread. A transport failure, or an error while reading
 * the body, goes to notifyFailure. Otherwise the body text goes to notifySuccess, whatever the
 * HTTP status code, 4xx and 5xx included.
 */
package com.zenrovel.topden.net;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

class ResponseCallback implements Callback {
    final HttpClient client;
    final Request request;
    final HttpClient.ResultCallback callback;

    ResponseCallback(HttpClient client, Request request, HttpClient.ResultCallback callback) {
        this.client = client;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        HttpClient.notifyFailure(client, request, e, callback);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String result = null;
        try {
            // string() reads the whole body into memory and closes it.
            result = response.body().string();
        }
        catch (IOException e) {
            HttpClient.notifyFailure(client, request, e, callback);
            // The return stops a failed read from also being reported as a success.
            return;
        }
        HttpClient.notifySuccess(client, result, callback);
    }
}
