/*
 * Loads a dentist's exhorts from the repository for ExhortSelectFragment. It calls back
 * onExhortsLoaded with the list or onLoadFailed with the error message. Subscriptions are kept so
 * the fragment can cancel them when it is destroyed.
 */
package com.zenrovel.topden.ui.chat.customexhort;

import com.zenrovel.topden.data.bean.ThorDentistExhort;
import com.zenrovel.topden.repository.ThorDentistExhortRepository;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.utils.rx.RxObserver;
import com.zenrovel.topden.utils.rx.RxUtils;

import java.util.List;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class ExhortSelectPresenter {
    private ExhortListView view;
    private final ThorDentistExhortRepository service;

    private final CompositeSubscription subscriptions;

    public ExhortSelectPresenter(ExhortListView view) {
        this.view = view;

        service = ThorDentistExhortRepository.getInstance();

        this.subscriptions = new CompositeSubscription();
    }


    public void clearSubscriptions() {
        // Unsubscribes any pending load so that no callback reaches a destroyed fragment.
        subscriptions.clear();
    }

    /**
     * Each call adds a new subscription, so calling again while a load is running lets both loads
     * deliver results.
     */
    public void fetchExhorts(Long dentistId) {
        Subscription subscription = RxUtils.setObsMainThread(service.listExhortsByDentist(dentistId))
                .subscribe(new RxObserver<List<ThorDentistExhort>>() {
                    // Nothing happens on completion, because the fragment hides its loading bar in
                    // both of the other callbacks.
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(RxException e) {
                        ((ExhortSelectFragment) view).onLoadFailed(e.getMessage());
                    }

                    @Override
                    public void onNext(List<ThorDentistExhort> exhorts) {
                        ((ExhortSelectFragment) view).onExhortsLoaded(exhorts);
                    }
                });
        subscriptions.add(subscription);
    }
}
