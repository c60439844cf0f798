/*
 * Holds an array of ModRequest objects together with the operator id inherited from Wrapper, as a
 * serializable bean with plain accessors.
 */
package com.zenrovel.topden.common.base.requestWrapper;

import com.zenrovel.topden.common.base.ModRequest;

import java.io.Serializable;

public class ModRequestWrapper extends Wrapper implements Serializable {

    private ModRequest[] modRequests;

    public ModRequest[] getModRequests() {
        return modRequests;
    }

    public void setModRequests(ModRequest[] modRequests) {
        this.modRequests = modRequests;
    }
}
