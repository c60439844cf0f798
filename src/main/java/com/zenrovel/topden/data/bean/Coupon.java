/*
 * Serializable coupon record with id, amount, type and description. Every field is boxed, so a
 * value that was never set stays null rather than 0.
 */
package com.zenrovel.topden.data.bean;

import java.io.Serializable;

/**
 * A coupon as nested in DentistCoupon ("coupon_{id,money,type,desc}"). type 0 and 1 are named in
 * AppConstants.couponTypes.
 */
public class Coupon implements Serializable {

    private Long id;
    private Double money;
    /**
     * Boxed, so unboxing a coupon's missing type into an int throws NullPointerException.
     */
    private Integer type;
    private String desc;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Double getMoney() {
        return money;
    }

    public void setMoney(Double money) {
        this.money = money;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
