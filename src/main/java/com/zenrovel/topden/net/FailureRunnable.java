package com.zenrovel.topden.net;

import android.util.Log;

import java.io.IOException;

import okhttp3.Request;

/**
 * Posted to the main thread after a failed request. The callback, a GsonCallback as in
 * SuccessRunnable, reports the failure to its handler.
 */
class FailureRunnable implements Runnable {
    final HttpClient.ResultCallback callback;
    final Request request;
    final IOException error;

    FailureRunnable(HttpClient client, HttpClient.ResultCallback callback, Request request, IOException error) {
        this.callback = callback;
        this.request = request;
        this.error = error;
    }

    @Override
    public void run() {
        if (callback != null) {
            Log.e("----------","Error");
            ((GsonCallback) callback).onFailure();
        }
    }
}
