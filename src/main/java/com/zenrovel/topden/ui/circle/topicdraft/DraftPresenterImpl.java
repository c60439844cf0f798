/*
 * Loads the current account's draft topics and deletes single drafts, driving the draft screen
 * through its loading, result and error callbacks. Each request is wrapped by
 * RxUtils.setObsMainThread and subscribed with an RxObserver. Its Subscription is kept in one
 * CompositeSubscription, so unsubscribeAll can cancel every pending request when the screen goes
 * away. The view is cast to TopicDraftActivity in every callback, so it must be that activity.
 */
package com.zenrovel.topden.ui.circle.topicdraft;

import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.DentistTopic;
import com.zenrovel.topden.repository.TopicRepository;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.utils.rx.RxObserver;
import com.zenrovel.topden.utils.rx.RxUtils;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func2;
import rx.subscriptions.CompositeSubscription;

public class DraftPresenterImpl implements DraftPresenter {

    private final DraftView view;
    private final CompositeSubscription subscriptions;

    private final TopicRepository model;

    /**
     * Read once when the presenter is built, so a later account change does not reach this
     * instance.
     */
    private final long uid = AccountHelper.getInstance().getUid();

    public DraftPresenterImpl(DraftView view) {
        this.view = view;
        subscriptions = new CompositeSubscription();
        model = new TopicRepository();
    }

    /**
     * In RxJava 1, clear() unsubscribes every tracked request but leaves the composite usable, so
     * loadDrafts can still add new requests afterwards.
     */
    public void unsubscribeAll() {
        subscriptions.clear();
    }

    public void loadDrafts() {
        ((TopicDraftActivity) view).showLoading("正在加载中...");
        // zip waits for both the total count and the page requested with arguments 0 and 10, then
        // emits one DraftResult pairing them. A null count becomes 0, so the activity's empty-view
        // check still gets a number.
        Subscription subscription = RxUtils.setObsMainThread(Observable
                .zip
                        (
                                model.getTopicTotal(uid),
                                model.getTopicPage(uid, 0, 10),
                                new Func2<Long, List<DentistTopic>, DraftResult>() {
                                    @Override
                                    public DraftResult call(Long count, List<DentistTopic> topics) {
                                        return new DraftResult(topics, count == null ? 0L : count);
                                    }
                                }
                        ))
                .subscribe(new RxObserver<DraftResult>() {
                    @Override
                    public void onCompleted() {
                        ((TopicDraftActivity) view).hideLoading();
                    }

                    @Override
                    public void onError(RxException e) {
                        ((TopicDraftActivity) view).hideLoading();
                        ((TopicDraftActivity) view).onError(e.getMessage());
                    }

                    @Override
                    public void onNext(DraftResult result) {
                        ((TopicDraftActivity) view).showDrafts(result.topics, result.count);
                    }
                });
        subscriptions.add(subscription);
    }

    public void deleteTopic(final DentistTopic topic) {
        ((TopicDraftActivity) view).showLoading("删除");
        // Completion hides the loader. An error goes to the activity's onError, which also turns
        // loading off. Each emitted value removes the topic from the local list, so no reload is
        // needed.
        Subscription deleteDraft = RxUtils.setObsMainThread(model.countTopics(topic.getId()))
                .subscribe(new RxObserver<Long>() {
                    @Override
                    public void onCompleted() {
                        ((TopicDraftActivity) view).hideLoading();
                    }

                    @Override
                    public void onError(RxException e) {
                        ((TopicDraftActivity) view).onError(e.getMessage());
                    }

                    @Override
                    public void onNext(Long result) {
                        ((TopicDraftActivity) view).removeTopic(topic);
                    }
                });
        subscriptions.add(deleteDraft);
    }
}
