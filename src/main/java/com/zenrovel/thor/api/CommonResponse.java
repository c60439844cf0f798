package com.zenrovel.thor.api;

import java.io.Serializable;

/**
 * Fields shared by every thor response: status (200 ok, 300 partly ok, 400 failed), the server
 * time in milliseconds and the top-level error.
 */
public class CommonResponse implements Serializable {

    private Integer status;

    private Long time;

    private Error error;

    public Error getError() {
        return error;
    }

    public Integer getStatus() {
        return status;
    }

    public Long getTime() {
        return time;
    }

    public void setError(Error error) {
        this.error = error;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setTime(Long time) {
        this.time = time;
    }
}
