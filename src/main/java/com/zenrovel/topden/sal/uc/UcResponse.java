package com.zenrovel.topden.sal.uc;

import java.io.Serializable;

/**
 * Reply of the user center: {"status":0|1,"errorCode":int,"errorMsg":string,"data":...}. Status 0
 * is success, 1 failure; data holds the JSON text of the payload.
 */
public class UcResponse implements Serializable {

    private Integer status;

    private int errorCode;

    private String errorMsg;

    private String data;

    public String getData() {
        return data;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public Integer getStatus() {
        return status;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
