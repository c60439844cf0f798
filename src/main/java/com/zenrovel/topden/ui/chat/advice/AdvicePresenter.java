/*
 * Loads every advice entry from the repository through an Rx subscription and pushes the outcome
 * to the view. loadAdvices first shows loading. After that, onNext passes the list to showAdvices,
 * onCompleted hides loading and onError shows the error message. The view given to the constructor
 * must be an AdviceListFragment, because every callback casts it to that class.
 */
package com.zenrovel.topden.ui.chat.advice;

import com.zenrovel.topden.data.bean.ThorDentistExhort;
import com.zenrovel.topden.repository.ThorDentistExhortRepository;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.utils.rx.RxObserver;
import com.zenrovel.topden.utils.rx.RxUtils;

import java.util.List;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Presenter of showing advice
 */
public class AdvicePresenter {
    private final CompositeSubscription subscriptions;
    private final ThorDentistExhortRepository repository;
    private AdviceView view;

    public AdvicePresenter(AdviceView view) {
        this.view = view;
        repository = ThorDentistExhortRepository.getInstance();
        // Collects each subscription made by loadAdvices, and a CompositeSubscription can
        // unsubscribe all of them in one call.
        subscriptions = new CompositeSubscription();
    }

    /**
     * 通过repository加载，返回数据
     */
    public void loadAdvices() {
        ((AdviceListFragment)view).showLoading();
        Subscription subscription = RxUtils.setObsMainThread(repository.listAllExhorts())
                .subscribe(new RxObserver() {
                    @Override
                    public void onCompleted() {
                        ((AdviceListFragment)view).hideLoading();
                    }

                    @Override
                    public void onError(RxException e) {
                        ((AdviceListFragment) view).showError(e.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        // The observer is untyped, so the emitted value is cast here, and a value
                        // that is not a List fails with a ClassCastException.
                        List<ThorDentistExhort> thorDentistExhorts = (List<ThorDentistExhort>) o;
                        ((AdviceListFragment)view).showAdvices(thorDentistExhorts);
                    }
                });
        subscriptions.add(subscription);

    }

}
