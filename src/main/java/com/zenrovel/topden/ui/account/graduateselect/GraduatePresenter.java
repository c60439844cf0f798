/*
 * Loads the graduate list from GraduateRepository and hands it to GraduateActivity. The loading
 * indicator is shown until the stream completes, and errors are shown as a toast. Each
 * subscription is kept in a CompositeSubscription so the activity can drop it in onDestroy.
 */
package com.zenrovel.topden.ui.account.graduateselect;

import com.zenrovel.topden.data.bean.dict.Graduate;
import com.zenrovel.topden.repository.GraduateRepository;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.utils.rx.RxObserver;
import com.zenrovel.topden.utils.rx.RxUtils;

import java.util.List;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class GraduatePresenter {

    private GraduateView view;
    private final GraduateRepository service;
    private final CompositeSubscription subscriptions;

    public GraduatePresenter(GraduateView view) {
        this.view = view;
        this.service = new GraduateRepository();
        this.subscriptions = new CompositeSubscription();
    }

    public void unsubscribe() {
        subscriptions.clear();
    }

    /**
     * Each call, including each pull-to-refresh, adds a new subscription. The view must be a
     * GraduateActivity because every call here casts to it.
     */
    public void loadGraduates() {
        ((GraduateActivity) view).showLoading();

        Subscription subscription = RxUtils.setObsMainThread(service.listGraduates())
                .subscribe(new RxObserver() {
                    @Override
                    public void onCompleted() {
                        ((GraduateActivity) view).hideLoading();
                    }

                    @Override
                    public void onError(RxException e) {
                        ((GraduateActivity) view).showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(Object items) {
                        // onNext receives Object, so the value is cast to a List of Graduate
                        // before display.
                        @SuppressWarnings("unchecked") List<Graduate> graduates = (List<Graduate>) items;
                        ((GraduateActivity) view).showGraduates(graduates);
                    }
                });

        subscriptions.add(subscription);
    }

}
