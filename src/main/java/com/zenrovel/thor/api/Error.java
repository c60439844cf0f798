/*
 * Holds one error entry; CommonResponse keeps one of these as its top-level error.
 */
package com.zenrovel.thor.api;

import java.io.Serializable;

/**
 * One thor error: {"errorCode":int,"errorMessage":string}. An unset code reads as 0.
 */
public class Error implements Serializable {

    /**
     * A primitive int, so an absent code and an explicit 0 cannot be told apart.
     */
    private int errorCode;

    private String errorMessage;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
