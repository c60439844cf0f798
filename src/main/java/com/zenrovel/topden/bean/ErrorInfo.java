/*
 * Collects error messages and reduces them to a single ErrorMsg. Messages arrive per id, either as
 * field-name maps or directly, and getErrorMsg picks whichever message the maps yield first;
 * getMsg and getCode resolve through it once and then reuse the stored msg. When nothing is found,
 * a fixed fallback with code 1 is used.
 */
package com.zenrovel.topden.bean;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ErrorInfo {
    private ErrorMsg msg;
    private Integer status;
    private Map<Long, Map<String,ErrorMsg>> errorFieldMap;
    private Map<Long, ErrorMsg> errorMsgMap;

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * Replaces any earlier field map with a new HashMap of the argument's entries; the inner maps
     * are shared, not copied.
     */
    public void setErrorFields(Map<Long, Map<String, ErrorMsg>> errorFieldMap) {
        this.errorFieldMap = new HashMap<Long, Map<String, ErrorMsg>>();
        this.errorFieldMap.putAll(errorFieldMap);
    }

    /**
     * Unlike setErrorFields, merges into the existing map: new ids are added and repeated ids
     * overwritten.
     */
    public void setErrorMsgs(Map<Long, ErrorMsg> errorMsgMap) {
        if (this.errorMsgMap == null) {
            this.errorMsgMap = new HashMap<Long, ErrorMsg>();
        }
        this.errorMsgMap.putAll(errorMsgMap);
    }

    /**
     * Every call uses key 0, so each replaces the previous id-less message.
     */
    public void addErrorMsg(int code, String msg) {
        if (this.errorMsgMap == null) {
            this.errorMsgMap = new HashMap<Long, ErrorMsg>();
        }
        //有的没有ID，直接加上
        this.errorMsgMap.put(0L, new ErrorMsg(code, msg));
    }

    public void addErrorMsg(ErrorMsg msg) {
        if (this.errorMsgMap == null) {
            this.errorMsgMap = new HashMap<Long, ErrorMsg>();
        }
        //有的没有ID，直接加上
        this.errorMsgMap.put(0L, msg);
    }

    public Integer getStatus() {
        return status;
    }

    public Map<Long, ErrorMsg> getErrorMsgMap() {
        return errorMsgMap;
    }

    public Map<Long, Map<String, ErrorMsg>>  getErrorFieldMap() {
        return errorFieldMap;
    }

    /**
     * When errorFieldMap is non-null, only its first inner map is examined and errorMsgMap is
     * ignored, even if that map is empty. HashMap order is unspecified, so with several ids the
     * chosen message is not fixed.
     */
    public ErrorMsg getErrorMsg() {
        if (this.errorFieldMap != null) {
            Collection<Map<String, ErrorMsg>> errorMsgs = this.errorFieldMap.values();
            for (Map<String, ErrorMsg> errorMsgMap : errorMsgs) {
                Collection<ErrorMsg> msgs = errorMsgMap.values();
                if (msgs.iterator().hasNext()) {
                    msg = msgs.iterator().next();
                }
                break;
            }
        } else if (errorMsgMap != null) {
            Collection<ErrorMsg> msgs = errorMsgMap.values();
            if (msgs.iterator().hasNext()) {
                msg = msgs.iterator().next();
            }
        }
        if (msg == null) {
            msg = new ErrorMsg(1, "\u8bf7\u6c42\u5931\u8d25!");
        }
        return msg;
    }

    /**
     * Resolves msg once; later map changes do not affect the returned text.
     */
    public String getMsg() {
        if (msg == null) {
            msg = getErrorMsg();
        }
        return msg.getMsg();
    }

    public int getCode() {
        if (msg == null) {
            msg = getErrorMsg();
        }
        return msg.getCode();
    }
}
