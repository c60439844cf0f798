/*
 * Fetches one topic for the current user and passes it to AskYouDetailActivity for display. The
 * constructor reads the user id and builds the repository; loadTopic shows the loading indicator,
 * requests the topic on the main-thread scheduler, and on each result calls showTopic, hiding the
 * indicator on completion or showing a toast on error. Each request's subscription is kept so
 * unsubscribe can cancel it when the activity is destroyed. The view is always cast to
 * AskYouDetailActivity.
 */
package com.zenrovel.topden.ui.circle.askyoudetail;

import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.repository.TopicRepository;
import com.zenrovel.topden.data.bean.DentistTopic;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.utils.rx.RxObserver;
import com.zenrovel.topden.utils.rx.RxUtils;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * 问询详情
 */
public class AskYouDetailPresenterImpl implements AskYouDetailPresenter {

    private AskYouDetailView view;

    private final CompositeSubscription subscriptions;

    private final Long topicId;
    /**
     * Read once at construction, so a later account change does not affect a load made by this
     * presenter.
     */
    private long userId;
    private final TopicRepository repository;

    public AskYouDetailPresenterImpl(AskYouDetailView view, Long topicId) {
        this.view = view;
        this.topicId = topicId;
        userId = AccountHelper.getInstance().getUid();
        repository = new TopicRepository();
        this.subscriptions = new CompositeSubscription();
    }



    public void loadTopic() {
        ((AskYouDetailActivity) view).showLoading();
        // The repository is called with the user id first and the topic id second.
        Subscription subscription = RxUtils.setObsMainThread(repository.getTopic(userId, topicId)).subscribe(new RxObserver() {

            @Override
            public void onCompleted() {
                ((AskYouDetailActivity) view).hideLoading();
            }

            @Override
            public void onError(RxException exception) {
                ((AskYouDetailActivity) view).showToast(exception.getMessage());
            }

            @Override
            public void onNext(Object o) {
                DentistTopic item = (DentistTopic) o;
                ((AskYouDetailActivity) view).showTopic(item);
            }

        });
        subscriptions.add(subscription);
    }

    /**
     * Called from the activity's onDestroy, so no pending request reaches the destroyed screen.
     */
    public void unsubscribe() {
        // clear, unlike unsubscribe on the composite, leaves it able to take new subscriptions
        // afterwards.
        subscriptions.clear();
    }

}
