/*
 * Groups 21 values, among them several ids, a money amount, signing and prepay strings, and a list
 * of WechatBiz entries, each with one getter and one setter and no other behavior. Nothing here
 * computes, checks or orders the fields, and it does not implement Serializable.
 */
package com.zenrovel.topden.data.bean;

import java.util.List;

public class WechatPay {
    private String appId;
    private Long cashflowId;
    private Long dentistId;
    private String desc;
    /**
     * A Double stores binary fractions, so most decimal values, such as 0.1, are held as the
     * nearest double. It also reads null until set, and unboxing null throws NullPointerException.
     */
    private Double money;
    private String nonceStr;
    private String openid;
    /**
     * A field cannot be named package, since that is a reserved word in Java.
     */
    private String packageStr;
    private String partnerid;
    private Long patientId;
    private String patientName;
    private String patientTel;
    private Long payChannelId;
    private String paySign;
    private String prepayid;
    /**
     * sign and paySign are separate fields, so setting one leaves the other unchanged. Neither is
     * recomputed when other fields change.
     */
    private String sign;
    private String signType;
    private String terminal;
    /**
     * Kept as a String, so no numeric parsing or range check happens on it here.
     */
    private String timeStamp;
    /**
     * No constants limit this boxed Integer, so any value, or null, is accepted.
     */
    private Integer userType;
    /**
     * Stores the list reference as set, so edits made to that list afterwards are visible through
     * getWechatBizs.
     */
    private List<WechatBiz> wechatBizs;

    public String getAppId() {
        return this.appId;
    }

    public Long getCashflowId() {
        return this.cashflowId;
    }

    public Long getDentistId() {
        return this.dentistId;
    }

    public String getDesc() {
        return this.desc;
    }

    public Double getMoney() {
        return this.money;
    }

    public String getNonceStr() {
        return this.nonceStr;
    }

    public String getOpenid() {
        return this.openid;
    }

    public String getPackageStr() {
        return this.packageStr;
    }

    public String getPartnerid() {
        return this.partnerid;
    }

    public Long getPatientId() {
        return this.patientId;
    }

    public String getPatientName() {
        return this.patientName;
    }

    public String getPatientTel() {
        return this.patientTel;
    }

    public Long getPayChannelId() {
        return this.payChannelId;
    }

    public String getPaySign() {
        return this.paySign;
    }

    public String getPrepayid() {
        return this.prepayid;
    }

    public String getSign() {
        return this.sign;
    }

    public String getSignType() {
        return this.signType;
    }

    public String getTerminal() {
        return this.terminal;
    }

    public String getTimeStamp() {
        return this.timeStamp;
    }

    public Integer getUserType() {
        return this.userType;
    }

    public List<WechatBiz> getWechatBizs() {
        return this.wechatBizs;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setCashflowId(Long cashflowId) {
        this.cashflowId = cashflowId;
    }

    public void setDentistId(Long dentistId) {
        this.dentistId = dentistId;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setMoney(Double money) {
        this.money = money;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setPackageStr(String packageStr) {
        this.packageStr = packageStr;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public void setPatientId(Long patientId) {
        this.patientId = patientId;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public void setPatientTel(String patientTel) {
        this.patientTel = patientTel;
    }

    public void setPayChannelId(Long payChannelId) {
        this.payChannelId = payChannelId;
    }

    public void setPaySign(String paySign) {
        this.paySign = paySign;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setUserType(Integer userType) {
        this.userType = userType;
    }

    public void setWechatBizs(List<WechatBiz> wechatBizs) {
        this.wechatBizs = wechatBizs;
    }
}
