/*
 * Carries one red packet record as a Serializable bean with getters and setters only: a status, an
 * expiry and two timestamps, sender and receiver ids with their type codes, an amount, and the
 * sender's User object. No method checks or relates these fields to each other.
 */
package com.zenrovel.topden.data.bean;

import java.io.Serializable;
import java.util.Date;

public class RedPacket implements Serializable {

    private Long id;
    private Integer status;
    /**
     * java.util.Date is mutable and the accessors pass it by reference, so changing a returned
     * Date changes this object too.
     */
    private Date expireTime;
    private Date fromTime;
    private Date toTime;
    private Integer fromType;
    /**
     * from and to pair with fromType and toType only by name; nothing here ties the values
     * together or checks them.
     */
    private Long from;
    private Integer toType;
    private Long to;
    /**
     * A primitive double: an absent value reads as 0.0, not null, unlike every other numeric field
     * here.
     */
    private double money;//红包的钱数
    private Long fromDentistId;
    /**
     * Only the sender has a User object; for the receiver, only toDentistId is kept.
     */
    private User fromDentist;
    private Long toDentistId;

    public Date getExpireTime() {
        return expireTime;
    }

    public Long getFrom() {
        return from;
    }

    public User getFromDentist() {
        return fromDentist;
    }

    public Long getFromDentistId() {
        return fromDentistId;
    }

    public Date getFromTime() {
        return fromTime;
    }

    public Integer getFromType() {
        return fromType;
    }

    public Long getId() {
        return id;
    }

    public double getMoney() {
        return money;
    }

    public Integer getStatus() {
        return status;
    }

    public Long getTo() {
        return to;
    }

    public Long getToDentistId() {
        return toDentistId;
    }

    public Date getToTime() {
        return toTime;
    }

    public Integer getToType() {
        return toType;
    }

    public void setExpireTime(Date expireTime) {
        this.expireTime = expireTime;
    }

    public void setFrom(Long from) {
        this.from = from;
    }

    public void setFromDentist(User fromDentist) {
        this.fromDentist = fromDentist;
    }

    public void setFromDentistId(Long fromDentistId) {
        this.fromDentistId = fromDentistId;
    }

    public void setFromTime(Date fromTime) {
        this.fromTime = fromTime;
    }

    public void setFromType(Integer fromType) {
        this.fromType = fromType;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setTo(Long to) {
        this.to = to;
    }

    public void setToDentistId(Long toDentistId) {
        this.toDentistId = toDentistId;
    }

    public void setToTime(Date toTime) {
        this.toTime = toTime;
    }

    public void setToType(Integer toType) {
        this.toType = toType;
    }
}
