/*
 * Runs the two network requests behind FreeCallActivity through ThorRecordRepository and forwards
 * each outcome to the activity. Every subscription is added to one CompositeSubscription, which
 * unsubscribeAll clears when the activity is destroyed. The callbacks cast the view to
 * FreeCallActivity because FreeCallView declares no methods, so only that activity works as the
 * view.
 */
package com.zenrovel.topden.ui.patients.freecall;

import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.repository.ThorRecordRepository;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.utils.rx.RxObserver;
import com.zenrovel.topden.utils.rx.RxUtils;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class FreeCallPresenter {

    private FreeCallView view;
    private final ThorRecordRepository service;
    private final CompositeSubscription subscriptions;

    public FreeCallPresenter(FreeCallView callView) {
        this.view = callView;
        this.service = new ThorRecordRepository();
        this.subscriptions = new CompositeSubscription();
    }

    //电话连线
    public void startFreeCall(Long accId, String accTel, Long patientId, String patientTel) {
        // Sends the caller's account id, call-back number, patient id and patient number. An
        // emitted result leads to ComingCallActivity, completion to hideLoading, and an error to
        // showCallError.
        Subscription subscription = RxUtils.setObsMainThread(service.queryRecords(accId, accTel, patientId, patientTel))
                .subscribe(new RxObserver<Object>() {

                    @Override
                    public void onNext(Object result) {
                        ((FreeCallActivity) view).navigateToComingCall();
                    }

                    @Override
                    public void onError(RxException e) {
                        ((FreeCallActivity) view).showCallError(e.getErrorCode(), e.getMessage());


                    }

                    @Override
                    public void onCompleted() {
                        ((FreeCallActivity) view).hideLoading();
                    }
                });
        // Tracked so that unsubscribeAll can cancel it.
        subscriptions.add(subscription);
    }

    public void unsubscribeAll() {
        // Unsubscribes everything added so far and leaves the composite usable for later requests.
        subscriptions.clear();
    }

    //获取当日剩余免费通话
    public void loadRemainingTime() {
        // The count is per account, and the account is looked up from AccountHelper at request
        // time rather than passed in.
        Long accountId = AccountHelper.getInstance().getAccount().getUid();
        Subscription subscription = RxUtils.setObsMainThread(service.countRecords(accountId))
                .subscribe(new RxObserver<Long>() {
                    @Override
                    public void onCompleted() {
                        ((FreeCallActivity) view).hideLoading();
                    }

                    @Override
                    public void onError(RxException e) {
                        ((FreeCallActivity) view).showCallError(e.getErrorCode(), e.getMessage());
                    }

                    // Each emitted count goes to showRemainingTime, which chooses between the call
                    // panel and the helper panel.
                    @Override
                    public void onNext(Long arg) {
                        ((FreeCallActivity) view).showRemainingTime(arg);
                    }
                });

        subscriptions.add(subscription);
    }

}
