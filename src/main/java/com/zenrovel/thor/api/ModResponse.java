/*
 * Result of a modify call, shaped like AddResponse: a string data payload and errors keyed by a
 * Long and then by a string, plus the inherited CommonResponse fields.
 */
package com.zenrovel.thor.api;

import java.util.Map;

public class ModResponse  extends CommonResponse{
    private String data;
    private Map<Long, Map<String, Error>> errorInfo;

    public String getData() {
        return data;
    }

    public Map<Long, Map<String, Error>> getErrorInfo() {
        return errorInfo;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setErrorInfo(Map<Long, Map<String, Error>> errorInfo) {
        this.errorInfo = errorInfo;
    }
}
