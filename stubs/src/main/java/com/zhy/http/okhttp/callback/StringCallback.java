// Stand-in for okhttputils (com.zhy.http.okhttp), not the real library: only the members the app calls, handed on to OkHttp 3.
package com.zhy.http.okhttp.callback;

import okhttp3.Response;

/** Hands the response body on as text. */
public abstract class StringCallback extends Callback<String> {
    @Override
    public String parseNetworkResponse(Response response, int id) throws Exception {
        return response.body().string();
    }
}
