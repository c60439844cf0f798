/*
 * Result of a delete call: two maps keyed by a Long, one holding returned objects and the other an
 * Error, plus the inherited CommonResponse fields.
 */
package com.zenrovel.thor.api;

import java.util.Map;

public class DelResponse  extends CommonResponse{
    private Map<Long, Object> data;
    private Map<Long, Error> errorInfo;

    public Map<Long, Object> getData() {
        return data;
    }

    public Map<Long, Error> getErrorInfo() {
        return errorInfo;
    }

    public void setData(Map<Long, Object> data) {
        this.data = data;
    }

    public void setErrorInfo(Map<Long, Error> errorInfo) {
        this.errorInfo = errorInfo;
    }
}
