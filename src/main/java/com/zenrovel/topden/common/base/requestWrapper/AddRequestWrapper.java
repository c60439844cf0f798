/*
 * Holds an array of AddRequest objects together with the operator id inherited from Wrapper, as a
 * serializable bean with plain accessors.
 */
package com.zenrovel.topden.common.base.requestWrapper;

import com.zenrovel.topden.common.base.AddRequest;

import java.io.Serializable;

public class AddRequestWrapper extends Wrapper implements Serializable {

    private AddRequest[] addRequests;

    public AddRequest[] getAddRequests() {
        return addRequests;
    }

    public void setAddRequests(AddRequest[] addRequests) {
        this.addRequests = addRequests;
    }
}
