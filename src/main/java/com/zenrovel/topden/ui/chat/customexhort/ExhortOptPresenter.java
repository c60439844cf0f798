/*
 * Sends create and update requests for CustomExhortOptActivity through the exhort repository. Both
 * show a loading message first, hide it in onCompleted and show errors as toasts; they differ only
 * in how the screen ends. A successful create finishes with a bare RESULT_OK. An update hands the
 * returned exhort to finishWithResult so the caller can patch its row.
 */
package com.zenrovel.topden.ui.chat.customexhort;

import android.app.Activity;

import com.zenrovel.topden.data.bean.ThorDentistExhort;
import com.zenrovel.topden.repository.ThorDentistExhortRepository;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.utils.rx.RxObserver;
import com.zenrovel.topden.utils.rx.RxUtils;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class ExhortOptPresenter {
    private ExhortOptView view;
    private final ThorDentistExhortRepository service;

    /**
     * Holds the subscription of every request so that clearSubscriptions can cancel them when the
     * screen is destroyed.
     */
    private final CompositeSubscription subscriptions;

    public ExhortOptPresenter(ExhortOptView view) {
        this.view = view;

        service = ThorDentistExhortRepository.getInstance();

        this.subscriptions = new CompositeSubscription();
    }


    public void addExhort(ThorDentistExhort exhort) {
        ((CustomExhortOptActivity) view).showLoading("正在提交...");

        Subscription subscription = RxUtils.setObsMainThread(service.saveExhort(exhort))
                .subscribe(new RxObserver<ThorDentistExhort>() {
                    @Override
                    public void onCompleted() {
                        ((CustomExhortOptActivity) view).hideLoading();
                    }

                    @Override
                    public void onError(RxException e) {
                        ((CustomExhortOptActivity) view).showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(ThorDentistExhort exhort) {
                        // The saved exhort is not passed back; the caller only receives RESULT_OK.
                        CustomExhortOptActivity activity = (CustomExhortOptActivity) view;
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    }
                });
        subscriptions.add(subscription);
    }

    public void updateExhort(Long id, ThorDentistExhort exhort) {
        ((CustomExhortOptActivity) view).showLoading("正在提交...");
        // The id argument overwrites the exhort's own id before the update is sent.
        exhort.id = id;
        Subscription subscription = RxUtils.setObsMainThread(service.updateExhort(exhort))
                .subscribe(new RxObserver<ThorDentistExhort>() {
                    @Override
                    public void onCompleted() {
                        ((CustomExhortOptActivity) view).hideLoading();
                    }

                    @Override
                    public void onError(RxException e) {
                        ((CustomExhortOptActivity) view).showToast(e.getMessage());
                    }

                    // The caller copies the exhort emitted by the repository into its list, not
                    // the one that was sent.
                    @Override
                    public void onNext(ThorDentistExhort exhort) {
                        // exit.
                        ((CustomExhortOptActivity) view).finishWithResult(exhort);
                    }
                });

        subscriptions.add(subscription);
    }

    public void clearSubscriptions() {
        // Unsubscribes pending requests so that no callback reaches a finished activity.
        subscriptions.clear();
    }
}
