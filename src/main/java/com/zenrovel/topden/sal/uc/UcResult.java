package com.zenrovel.topden.sal.uc;

import com.zenrovel.topden.sal.commom.Result;

/**
 * Result of a user-center call: status 200 or 400 (null for any other reply status), the error
 * as sent by the server, and the parsed data.
 */
public class UcResult<T> extends Result {

    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
