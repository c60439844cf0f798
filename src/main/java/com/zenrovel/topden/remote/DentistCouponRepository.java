/*
 * Fetches a dentist's coupons as an RxJava Observable through one lazily created shared instance.
 * findCouponsByDentist builds a QueryRequest with equality and IN filters and a fixed field list.
 * It runs the request through QueryApi against the dentistCoupon model and parses the rows via
 * DentistCouponListReference. The request is built and sent only when the returned Observable is
 * subscribed, and again on each subscription.
 */
package com.zenrovel.topden.remote;

import com.zenrovel.thor.api.ConditionFunc;
import com.zenrovel.thor.api.ModelType;
import com.zenrovel.thor.api.QueryRequest;
import com.zenrovel.thor.api.dentistCoupon.dto.DentistCouponConditionField;
import com.zenrovel.topden.data.bean.DentistCoupon;
import com.zenrovel.topden.sal.commom.QueryResult;
import com.zenrovel.topden.sal.commom.Result;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.sal.thor.QueryApi;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class DentistCouponRepository {

    /**
     * Declared volatile so that a thread seeing a non-null reference also sees the fully
     * constructed instance, which the double-checked locking in getInstance relies on.
     */
    private static volatile DentistCouponRepository sInstance;

    private DentistCouponRepository() {
    }

    /**
     * The unlocked check skips synchronization once the instance exists. The second check inside
     * the lock stops two racing threads from each creating one.
     */
    public static DentistCouponRepository getInstance() {
        if (sInstance == null) {
            synchronized (DentistCouponRepository.class) {
                if (sInstance == null) {
                    sInstance = new DentistCouponRepository();
                }
            }
        }
        return sInstance;
    }

    public Observable<List<DentistCoupon>> findCouponsByDentist(long dentistId, int couponType) {
        return Observable.create((Subscriber<? super List<DentistCoupon>> subscriber) -> {
            QueryRequest<DentistCouponConditionField> queryRequest = new QueryRequest<>();
            queryRequest.addCondition(ConditionFunc.EQ, DentistCouponConditionField.dentistId, dentistId);
            queryRequest.addCondition(ConditionFunc.EQ, DentistCouponConditionField.status, 0);
            // A couponType of 0 matches types 0, 1 and 2. Any other value matches type 0 plus that
            // value, so 2 gives IN (0, 2).
            if (couponType == 0) {
                queryRequest.addCondition(ConditionFunc.IN, DentistCouponConditionField.coupon_type, 0, 1, 2);
            } else {
                queryRequest.addCondition(ConditionFunc.IN, DentistCouponConditionField.coupon_type, 0, couponType);
            }

            queryRequest.setFields("id", "dentistId", "isReturn", "couponId", "coupon_id", "coupon_money", "coupon_type",
                    "coupon_desc");

            QueryResult<List<DentistCoupon>> queryResult = new QueryApi.Builder<DentistCoupon, DentistCouponConditionField>()
                    .setRequest(queryRequest)
                    .setType(new DentistCouponListReference())
                    .execute(ModelType.dentistCoupon);
            // Status 200 emits only the data and any other status emits only an error.
            if (queryResult.getStatus() == Result.API_STATUS_OK) {
                subscriber.onNext(queryResult.getData());
            }
            if (queryResult.getStatus() != Result.API_STATUS_OK) {
                subscriber.onError(new RxException(queryResult.getError()));
            }

            subscriber.onCompleted();

        });
    }
}
