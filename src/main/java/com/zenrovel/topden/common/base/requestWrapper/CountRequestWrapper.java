/*
 * Holds a single CountRequest together with the operator id inherited from Wrapper, as a
 * serializable bean with plain accessors.
 */
package com.zenrovel.topden.common.base.requestWrapper;

import com.zenrovel.topden.common.base.CountRequest;

import java.io.Serializable;

public class CountRequestWrapper extends Wrapper implements Serializable {

    private CountRequest countRequest;

    public CountRequest getCountRequest() {
        return countRequest;
    }

    public void setCountRequest(CountRequest countRequest) {
        this.countRequest = countRequest;
    }
}
