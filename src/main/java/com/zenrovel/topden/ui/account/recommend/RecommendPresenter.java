/*
 * Loads the invite list for a user through the invite repository and hands it to the screen. Each
 * load is wrapped by RxUtils.setObsMainThread, and its subscription is kept in a composite so
 * dispose can cancel every pending load at once.
 */
package com.zenrovel.topden.ui.account.recommend;

import com.zenrovel.topden.data.bean.ThorDentistInvite;
import com.zenrovel.topden.repository.InviteRepository;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.utils.rx.RxObserver;
import com.zenrovel.topden.utils.rx.RxUtils;

import java.util.List;
import java.util.Objects;

import rx.Observable;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class RecommendPresenter {
    private RecommendView view;
    private final InviteRepository repository;
    private CompositeSubscription subscriptions;

    public RecommendPresenter(RecommendView view) {
        this.view = view;
        this.subscriptions = new CompositeSubscription();
        this.repository = InviteRepository.getInstance();
    }

    public void dispose() {
        // clear unsubscribes every held subscription but leaves the composite usable, so
        // loadInvites still works after dispose.
        this.subscriptions.clear();
    }

    public void loadInvites(Long uid) {
        final Observable<List<ThorDentistInvite>> observable = repository.listInvites(uid);

        final Subscription subscription = RxUtils.setObsMainThread(observable)
                .subscribe(new RxObserver<List<ThorDentistInvite>>() {
                    // Errors are not shown; the screen keeps its empty placeholder.
                    @Override
                    public void onError(RxException e) {
                        // 加载失败时不做提示
                        Objects.requireNonNull((RecommendActivity) view);
                    }

                    // The view is cast to RecommendActivity because RecommendView declares no
                    // methods, so only that class works as the view.
                    @Override
                    public void onNext(List<ThorDentistInvite> invites) {
                        ((RecommendActivity) view).showInvites(invites);
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
        this.subscriptions.add(subscription);
    }
}
