/*
 * Pairs a bizType string and an untyped bizKey with a map of named values, all stored as given
 * with no copying or checking; WechatPay keeps a list of these.
 */
package com.zenrovel.topden.data.bean;

import java.util.Map;

public class WechatBiz {
    private Map<String, Object> bizData;
    private Object bizKey;
    private String bizType;

    public Map<String, Object> getBizData() {
        return this.bizData;
    }

    public Object getBizKey() {
        return this.bizKey;
    }

    public String getBizType() {
        return this.bizType;
    }

    public void setBizData(Map<String, Object> bizData) {
        this.bizData = bizData;
    }

    public void setBizKey(Object bizKey) {
        this.bizKey = bizKey;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }
}
