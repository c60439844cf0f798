/*
 * Loads a user's coupons from DentistCouponRepository and pushes loading state, results or errors
 * to the coupons screen. The request runs on Rx's io scheduler and its callbacks run on the
 * Android main thread. Each subscription is kept in a CompositeSubscription that unsubscribe
 * clears.
 */
package com.zenrovel.topden.ui.account.coupons;

import com.zenrovel.topden.data.bean.DentistCoupon;
import com.zenrovel.topden.repository.DentistCouponRepository;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.utils.rx.RxObserver;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class CouponsPresenter {

    private final CouponsView view;
    private final CompositeSubscription subscriptions;
    private final DentistCouponRepository service;

    public CouponsPresenter(CouponsView view) {
        this.view = view;
        this.subscriptions = new CompositeSubscription();
        // The repository-package DentistCouponRepository is built around the remote
        // DentistCouponRepository instance passed to its getInstance.
        this.service = DentistCouponRepository.getInstance(com.zenrovel.topden.remote.DentistCouponRepository.getInstance());
    }

    // Unsubscribe Observables
    public void unsubscribe() {
        subscriptions.clear();
    }

    /**
     * The view must be a CouponsActivity, because every call here casts to it and CouponsView
     * declares no methods.
     */
    public void loadCoupons(long uid) {
        ((CouponsActivity) view).showLoading("正在加载中...");

        Subscription subscription = service.loadCoupons(uid, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxObserver() {
                    @Override
                    public void onCompleted() {
                        ((CouponsActivity) view).hideLoading();
                    }

                    @Override
                    public void onError(RxException e) {
                        ((CouponsActivity) view).hideLoading();
                        ((CouponsActivity) view).onError(e.getMessage());
                    }

                    @Override
                    public void onNext(Object items) {
                        // RxObserver's onNext takes Object, so the emitted value is cast to a List
                        // of DentistCoupon.
                        @SuppressWarnings("unchecked") List<DentistCoupon> coupons = (List<DentistCoupon>) items;
                        ((CouponsActivity) view).showCoupons(coupons);
                    }
                });

        subscriptions.add(subscription);
    }

}
