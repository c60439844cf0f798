/*
 * Per-request state shared between a NetThor instance and its callbacks: tag, url, the Type used
 * to deserialize the data, the request JSON, an optional request wrapper and a response time.
 * Every accessor is a plain field access except getRequestJson.
 */
package com.zenrovel.topden.common;

import com.google.gson.Gson;
import com.zenrovel.topden.common.base.requestWrapper.Wrapper;
import com.zenrovel.topden.helper.AccountHelper;

import java.lang.reflect.Type;

public class NetworkInfo {
    private String tag;
    private String url;
    private Type callbackType;
    private String requestJson;
    private Wrapper requestWrapper;
    private long responseTime;

    public long getResponseTime() {
        return responseTime;
    }

    public void setResponseTime(long responseTime) {
        this.responseTime = responseTime;
    }

    public Wrapper getRequestWrapper() {
        return requestWrapper;
    }

    public void setRequestWrapper(Wrapper requestWrapper) {
        this.requestWrapper = requestWrapper;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Type getCallbackType() {
        return callbackType;
    }

    public void setCallbackType(Type callbackType) {
        this.callbackType = callbackType;
    }

    public void setRequestJson(String requestJson) {
        this.requestJson = requestJson;
    }

    /**
     * With a wrapper present, each call writes the current operator id onto the wrapper and
     * replaces requestJson with a fresh serialization, overwriting anything set through
     * setRequestJson. Without a wrapper it returns the stored string, or null if none was set.
     */
    public String getRequestJson() {
        if(requestWrapper != null){

            requestWrapper.setOptid(AccountHelper.getInstance().getOperatorId());

            // A new Gson with default settings is used, so null wrapper fields are left out of the
            // JSON.
            requestJson = new Gson().toJson(getRequestWrapper());
        }
        return requestJson;
    }

}
