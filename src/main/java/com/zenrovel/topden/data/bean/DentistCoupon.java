/*
 * Links a dentist to a coupon by id, with optional embedded User and Coupon objects and an
 * isReturn flag. The accessors are getReturn and setReturn, so JavaBeans naming sees a property
 * called return rather than isReturn.
 */
package com.zenrovel.topden.data.bean;

public class DentistCoupon {
    private Long id;

    private Long dentistId;
    
    private User dentist;

    private Long couponId;
    
    private Coupon coupon;
    
    /**
     * Boxed Boolean, null until set.
     */
    private Boolean isReturn;

    public Boolean getReturn() {
        return this.isReturn;
    }

    public void setReturn(Boolean isReturn) {
        this.isReturn = isReturn;
    }

    public Coupon getCoupon() {
        return this.coupon;
    }

    public void setCoupon(Coupon coupon) {
        this.coupon = coupon;
    }

    public Long getCouponId() {
        return this.couponId;
    }

    public void setCouponId(Long couponId) {
        this.couponId = couponId;
    }

    public User getDentist() {
        return this.dentist;
    }

    public void setDentist(User dentist) {
        this.dentist = dentist;
    }

    public Long getDentistId() {
        return this.dentistId;
    }

    public void setDentistId(Long dentistId) {
        this.dentistId = dentistId;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
