// Stand-in for okhttputils (com.zhy.http.okhttp), not the real library: only the members the app calls, handed on to OkHttp 3.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

import okhttp3.HttpUrl;

/** GET with the parameters in the query string. */
public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {
    @Override
    public RequestCall build() {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        if (parsed != null && params != null) {
            HttpUrl.Builder u = parsed.newBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey() != null) {
                    u.addQueryParameter(e.getKey(), e.getValue());
                }
            }
            url = u.build().toString();
        }
        return new RequestCall(start().get().build(), 0);
    }
}
