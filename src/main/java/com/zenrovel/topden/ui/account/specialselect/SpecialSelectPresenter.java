/*
 * Loads the specialty list and drives the loading indicator of SpecialSelectActivity. Each load
 * shows the spinner, delivers the list to showSpecials and hides the spinner on completion.
 * Subscriptions are kept so unsubscribe can cancel a load that is still running.
 */
package com.zenrovel.topden.ui.account.specialselect;

import com.zenrovel.topden.data.bean.dict.Special;
import com.zenrovel.topden.repository.SpecialRepository;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.utils.rx.RxObserver;
import com.zenrovel.topden.utils.rx.RxUtils;

import java.util.List;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class SpecialSelectPresenter {

    private final CompositeSubscription subscriptions;
    private SpecialSelectView view;
    private final SpecialRepository service;

    public SpecialSelectPresenter(SpecialSelectView view) {
        this.view = view;
        this.service = new SpecialRepository();
        subscriptions = new CompositeSubscription();
    }

    // Unsubscribe Observables
    public void unsubscribe() {
        subscriptions.clear();
    }

    /**
     * The view is cast to SpecialSelectActivity, so the presenter works only with that activity;
     * the spinner is shown before the request starts.
     */
    public void loadSpecials() {
        ((SpecialSelectActivity) view).showLoading();
        Subscription subscription = RxUtils.setObsMainThread(service.listSpecials()).subscribe(new RxObserver<List<Special>>() {
                    // The spinner is hidden only here, when the load completes.
                    @Override
                    public void onCompleted() {
                        ((SpecialSelectActivity) view).hideLoading();

                    }

                    // An error shows a toast with the message; hideLoading is not called on this
                    // path.
                    @Override
                    public void onError(RxException e) {
                        ((SpecialSelectActivity) view).showToast(e.getMessage());
                    }

                    // Each emitted list replaces the adapter's items and rebuilds the sidebar
                    // sections.
                    @Override
                    public void onNext(List<Special> s) {
                        ((SpecialSelectActivity) view).showSpecials(s);
                    }

                }
        );

        subscriptions.add(subscription);
    }
}
