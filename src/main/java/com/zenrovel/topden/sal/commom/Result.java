package com.zenrovel.topden.sal.commom;

import java.io.Serializable;
import java.util.Map;

/**
 * Carries the common status, timestamp and error fields of an API reply, with constants for ok
 * (200), partly ok (300) and failed (400).
 */
public class Result implements Serializable {
    public static final int API_STATUS_FAILED = 400;
    public static final int API_STATUS_PARTLY_OK = 300;

    public static final int API_STATUS_OK = 200;
    protected Long time;
    private Integer status;

    private Map<Long, SalError> errorInfo;

    private SalError error;

    /**
     * When no single error is set, the first value in errorInfo's iteration order is taken and
     * cached in error, so later calls return it even if errorInfo changes.
     */
    public SalError getError() {
        if (null == error && null != errorInfo && !errorInfo.isEmpty()) {
            error = errorInfo.values().iterator().next();
        }
        return error;
    }

    public Map<Long, SalError> getErrorInfo() {
        return errorInfo;
    }

    public Integer getStatus() {
        return status;
    }

    public Long getTime() {
        return time;
    }

    public void setError(SalError error) {
        this.error = error;
    }

    public void setErrorInfo(Map<Long, SalError> errorInfo) {
        this.errorInfo = errorInfo;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setTime(Long time) {
        this.time = time;
    }
}
