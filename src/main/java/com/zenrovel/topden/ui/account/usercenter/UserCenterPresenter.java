/*
 * Loads the current account's clinics off the main thread and hands the result to the fragment.
 * loadClinics queries WorkClinicRepository on the io scheduler, observes on the main thread,
 * forwards each list to showClinics and errors to showError, and keeps each subscription so
 * unsubscribe can stop pending queries.
 */
package com.zenrovel.topden.ui.account.usercenter;

import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.WorkClinic;
import com.zenrovel.topden.repository.WorkClinicRepository;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.utils.rx.RxObserver;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class UserCenterPresenter {
    private UserCenterView view;
    private final WorkClinicRepository repository;
    private final CompositeSubscription subscriptions;

    public UserCenterPresenter(UserCenterView view) {
        this.view = view;
        this.repository = new WorkClinicRepository();
        this.subscriptions = new CompositeSubscription();
    }

    public void unsubscribe() {
        // clear() unsubscribes the held queries but leaves the composite usable, so loadClinics
        // still works after the view is recreated.
        this.subscriptions.clear();
    }

    public void loadClinics() {
        // The uid is read at call time, so a refresh after switching accounts queries the new
        // account's clinics.
        Long accountId = AccountHelper.getInstance().getUid();
        Subscription subscription = this.repository
                .queryClinics(accountId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxObserver<List<WorkClinic>>() {
                    @Override
                    public void onCompleted() {
                        // Nothing to do
                    }

                    @Override
                    public void onError(RxException e) {
                        ((UserCenterFragment) UserCenterPresenter.this.view).showError(e.getMessage());
                    }

                    @Override
                    public void onNext(List<WorkClinic> workClinics) {
                        ((UserCenterFragment) UserCenterPresenter.this.view).showClinics(workClinics);
                    }
                });
        this.subscriptions.add(subscription);
    }
}
