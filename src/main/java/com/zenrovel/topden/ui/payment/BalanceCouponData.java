/*
 * Holds a list of balances and a list of dentist coupons together, kept exactly as passed to the
 * constructor.
 */
package com.zenrovel.topden.ui.payment;

import com.zenrovel.topden.data.bean.Balance;
import com.zenrovel.topden.data.bean.DentistCoupon;

import java.util.List;

public class BalanceCouponData {

    List<Balance> balances;
    List<DentistCoupon> coupons;

    public BalanceCouponData(List<Balance> balances, List<DentistCoupon> coupons) {
        this.balances = balances;
        this.coupons = coupons;
    }

}
