/*
 * Holds an array of DelRequest objects together with the operator id inherited from Wrapper, as a
 * serializable bean with plain accessors.
 */
package com.zenrovel.topden.common.base.requestWrapper;

import com.zenrovel.topden.common.base.DelRequest;

import java.io.Serializable;

public class DelRequestWrapper extends Wrapper implements Serializable {

    private DelRequest[] delRequests;

    public DelRequest[] getDelRequests() {
        return delRequests;
    }

    public void setDelRequests(DelRequest[] delRequests) {
        this.delRequests = delRequests;
    }
}
