package com.zenrovel.topden.sal.commom;

import java.util.List;

/**
 * Result of a thor del call: status, time and errors from Result, plus the ids the server deleted.
 */
public class DelResult extends Result {

    private List<Long> data;

    public List<Long> getData() {
        return data;
    }

    public void setData(List<Long> data) {
        this.data = data;
    }
}
