/*
 * Runs the delete step for CustomExhortManageActivity. It shows a loading message and subscribes
 * to the repository's countExhorts call for the item id. On each emitted value it tells the
 * activity to drop the row at the given position. Subscriptions are collected so the activity can
 * cancel them when it is destroyed.
 */
package com.zenrovel.topden.ui.chat.customexhort;

import com.zenrovel.topden.repository.ThorDentistExhortRepository;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.utils.rx.RxObserver;
import com.zenrovel.topden.utils.rx.RxUtils;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class ExhortManagePresenter {
    private ExhortManageView view;
    private final ThorDentistExhortRepository service;

    private final CompositeSubscription subscriptions;

    public ExhortManagePresenter(ExhortManageView view) {
        this.view = view;

        service = ThorDentistExhortRepository.getInstance();

        this.subscriptions = new CompositeSubscription();
    }

    public void deleteExhort(final int position, Long id) {
        ((CustomExhortManageActivity) view).showLoading("正在提交...");

        Subscription subscription = RxUtils.setObsMainThread(service.countExhorts(id))
                .subscribe(new RxObserver<Long>() {
                    @Override
                    public void onCompleted() {
                        ((CustomExhortManageActivity) view).hideLoading();
                    }

                    @Override
                    public void onError(RxException e) {
                        ((CustomExhortManageActivity) view).showToast(e.getMessage());
                    }

                    // The row is removed locally by position, so that position must still match
                    // the adapter list when the result arrives.
                    @Override
                    public void onNext(Long count) {
                        // do remove
                        ((CustomExhortManageActivity) view).removeExhortAt(position);
                    }
                });
        subscriptions.add(subscription);

    }

    public void unsubscribe() {
        // Unsubscribes all pending calls but leaves the composite usable.
        subscriptions.clear();
    }
}
