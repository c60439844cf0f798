/*
 * Looks users up by phone through UserRepository and routes the outcome to SearchByPhoneActivity.
 * It calls showLoading before the request, showError on failure, showSearchResult with each
 * emitted user and hideLoading on completion. Each subscription joins a CompositeSubscription so
 * the activity can drop them in onDestroy.
 */
package com.zenrovel.topden.ui.friend.searchbyphone;

import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.repository.UserRepository;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.utils.rx.RxObserver;
import com.zenrovel.topden.utils.rx.RxUtils;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class SearchByPhonePresenter {
    private SearchByPhoneView view;
    private final UserRepository repository;
    private final CompositeSubscription subscriptions;
    public SearchByPhonePresenter(SearchByPhoneView view) {
        this.view = view;
        repository = UserRepository.getInstance();
        subscriptions = new CompositeSubscription();

    }

    public void search(String phone) {
        ((SearchByPhoneActivity) view).showLoading("正在搜索...");
        // The view is cast to SearchByPhoneActivity in each callback, so this presenter works only
        // with that activity.
        Subscription subscription = RxUtils.setObsMainThread(repository.getUserByPhone(phone))
                .subscribe(new RxObserver<User>() {
            @Override
            public void onError(RxException e) {
                ((SearchByPhoneActivity) view).showError(e.getMessage());
            }

            @Override
            public void onNext(User user) {
                ((SearchByPhoneActivity) view).showSearchResult(user);
            }

            @Override
            public void onCompleted() {
                ((SearchByPhoneActivity) view).hideLoading();
            }
        });
        subscriptions.add(subscription);
    }

    /**
     * Called from the activity's onDestroy, so no pending lookup reaches the destroyed screen.
     */
    public void unsubscribe() {
        // clear unsubscribes every stored search but, unlike unsubscribe, leaves the composite
        // usable for later adds.
        subscriptions.clear();
    }
}
