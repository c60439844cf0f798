/*
 * Fetches the total topic count for the signed-in dentist and writes it into MyTopicsActivity's
 * count view. The dentist id is fixed when the presenter is built. Each request is held in a
 * CompositeSubscription that unsubscribe clears.
 */
package com.zenrovel.topden.ui.circle.mytopics;

import com.zenrovel.common.utils.google.Optional;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.repository.TopicRepository;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.utils.rx.RxObserver;
import com.zenrovel.topden.utils.rx.RxUtils;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class MyTopicsPresenter {

    /**
     * Captured once at construction, so a later account change is not picked up by this presenter.
     */
    private final Long dentistId;
    private MyTopicsView view;

    private final TopicRepository topicApi;

    private final CompositeSubscription subscriptions;

    public MyTopicsPresenter(MyTopicsView view) {
        super();
        this.view = view;
        this.dentistId = AccountHelper.getInstance().getUid();
        this.topicApi = new TopicRepository();

        subscriptions = new CompositeSubscription();
    }

    public void unsubscribe() {
        // clear() unsubscribes pending requests but leaves the composite usable, so loadCount can
        // still be called afterwards.
        subscriptions.clear();
    }

    public void loadCount() {
        Subscription request = RxUtils.<Long>setObsMainThread(topicApi.getTopicTotal(dentistId))
            .subscribe(new RxObserver() {

                @Override
                public void onCompleted() {
                }

                // Both callbacks cast the view to MyTopicsActivity, so this presenter only works
                // with that activity.
                @Override
                public void onError(RxException e) {
                    ((MyTopicsActivity) view).showToast(e.getMessage());
                }

                @SuppressWarnings("unchecked")
                @Override
                public void onNext(Object obj) {
                    // A null total is shown as "0" through Optional.or.
                    Long total = ((Long) obj);
                    ((MyTopicsActivity) view).countView.setText(Optional.fromNullable(total).or(0L) + "");
                }
            });

        subscriptions.add(request);
    }

}
