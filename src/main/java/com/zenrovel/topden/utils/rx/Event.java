package com.zenrovel.topden.utils.rx;

import android.os.Bundle;

import com.zenrovel.topden.sal.commom.SalError;

/**
 * The payload posted on RxBus, shaped like android.os.Message plus a status and an error.
 */
public class Event {

    public int what;

    public int arg1;

    public int arg2;

    public Object obj;

    public Object extra;

    public int status;

    private SalError error;

    private Bundle data;

    public Event() {
    }

    public Event(int what) {
        this.what = what;
    }

    public Event(int what, Object obj) {
        this.what = what;
        this.obj = obj;
    }

    public SalError getError() {
        return error;
    }

    public void setError(SalError error) {
        this.error = error;
    }

    /**
     * Like Message.getData, the bundle is made on first use, so a sender can fill it in place.
     */
    public Bundle getData() {
        if (data == null) {
            data = new Bundle();
        }
        return data;
    }

    public void setData(Bundle data) {
        this.data = data;
    }
}
