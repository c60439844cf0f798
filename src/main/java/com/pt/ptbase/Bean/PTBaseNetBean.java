/*
 * Generic response holder that exposes code, msg and data through getters only; an unset code
 * stays 0, which is the success value.
 */
package com.pt.ptbase.Bean;

/**
 * H5资源包检测接口的返回：code 为 0 表示成功，data 为检测结果（H5NetBean）
 */
public class PTBaseNetBean<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
