package com.zenrovel.topden.sal.commom;

/**
 * Result of a thor count call: status, time and error from Result, plus the number of rows.
 */
public class CountResult extends Result {

    private Long data;

    public Long getData() {
        return data;
    }

    public void setData(Long data) {
        this.data = data;
    }
}
