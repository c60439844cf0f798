/*
 * Mutable generic response wrapper. The no-argument constructor leaves code at 0 and msg and data
 * null. The three-argument constructor sets all fields at once, so code can build a result locally
 * as well as read one.
 */
package com.pt.ptbase.Bean;

/**
 * PT ".action" 接口的返回：code 为 0 表示成功，msg 为提示，data 为数据
 */
public class PTBaseNetResponseBean<T> {
    private int code;
    private String msg;
    private T data;

    public PTBaseNetResponseBean() {
    }

    public PTBaseNetResponseBean(int code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
