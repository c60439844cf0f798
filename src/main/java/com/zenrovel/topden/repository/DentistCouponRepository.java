/*
 * Singleton that forwards coupon lookups by dentist id and status to the remote
 * DentistCouponRepository supplied on first access.
 */
package com.zenrovel.topden.repository;

import com.zenrovel.topden.data.bean.DentistCoupon;

import java.util.List;

import rx.Observable;

public class DentistCouponRepository {

    private static volatile DentistCouponRepository instance;
    private final com.zenrovel.topden.remote.DentistCouponRepository source;

    private DentistCouponRepository(com.zenrovel.topden.remote.DentistCouponRepository source) {
        this.source = source;
    }

    public static DentistCouponRepository getInstance(com.zenrovel.topden.remote.DentistCouponRepository source) {
        if (instance == null) {
            // The lock is the remote class object, not this class, so any other code that
            // synchronizes on that class shares this lock. The source argument only matters on the
            // call that creates the instance.
            synchronized (com.zenrovel.topden.remote.DentistCouponRepository.class) {
                if (instance == null) {
                    instance = new DentistCouponRepository(source);
                }
            }
        }
        return instance;
    }

    public Observable<List<DentistCoupon>> loadCoupons(long dentistId, int status) {
        return this.source.findCouponsByDentist(dentistId, status);
    }
}
