/*
 * Carries a query result as one string in data, plus a map from Long keys to Error values, on top
 * of CommonResponse.
 */
package com.zenrovel.thor.api;

import java.util.Map;

public class QueryResponse extends CommonResponse {

    private String data;
    private Map<Long, Error> errorInfo;

    public String getData() {
        return data;
    }

    public Map<Long, Error> getErrorInfo() {
        return errorInfo;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setErrorInfo(Map<Long, Error> errorInfo) {
        this.errorInfo = errorInfo;
    }
}
