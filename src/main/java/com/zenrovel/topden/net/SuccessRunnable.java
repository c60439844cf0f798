/*
 * Runs on the main thread through HttpClient's handler and passes the response body to
 * GsonCallback.onResult. A null callback is skipped. Exceptions thrown by onResult are printed and
 * swallowed, so they do not reach the main looper.
 */
package com.zenrovel.topden.net;

import android.util.Log;

class SuccessRunnable implements Runnable {
    final HttpClient.ResultCallback callback;
    final String body;

    SuccessRunnable(HttpClient client, HttpClient.ResultCallback callback, String body) {
        this.callback = callback;
        this.body = body;
    }

    @Override
    public void run() {
        if (callback != null) {
            // The cast sits outside the try, so a callback of any other type throws before the
            // catch can apply.
            GsonCallback gsonCallback = (GsonCallback) callback;
            try {
                gsonCallback.onResult(body);
                Log.e("----------","OK");
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
