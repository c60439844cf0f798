package com.zenrovel.topden.sal.commom;

/**
 * Result of a thor Mod call: status, time and errors from Result, plus the parsed data.
 */
public class ModResult<T> extends Result {

    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
