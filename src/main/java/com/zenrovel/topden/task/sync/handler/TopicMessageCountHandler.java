/*
 * Sync handler that fetches the number of new topic messages for the current user. It stores that
 * number under topicMessageCount and posts it on the TopicCirclePresenter.topicMessageCount tag.
 */
package com.zenrovel.topden.task.sync.handler;

import com.zenrovel.topden.context.AccountConfig;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.repository.TopicMessageRepository;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.task.sync.SyncListener;
import com.zenrovel.topden.task.sync.SyncRequest;
import com.zenrovel.topden.utils.rx.Event;
import com.zenrovel.topden.utils.rx.RxBus;
import com.zenrovel.topden.utils.rx.RxObserver;
import com.zenrovel.topden.utils.rx.RxUtils;

/**
 * 同步话题消息数量
 */
public class TopicMessageCountHandler extends SyncHandler {

    /**
     * Each handler instance creates its own repository.
     */
    private final TopicMessageRepository repository = new TopicMessageRepository();

    @Override
    public void handle(SyncListener listener, SyncRequest request) {
        long userId = AccountHelper.getInstance().getUid();
        // The count observable passes through RxUtils.setObsMainThread before subscribing; on
        // error the listener is told of the failure and nothing is saved.
        RxUtils.
            setObsMainThread(repository.countNewMessages(userId)).
            subscribe(new RxObserver<Long>() {

                @Override
                public void onError(RxException e) {
                    listener.onError();
                }

                @Override
                public void onNext(Long count) {
                    // Each emitted count overwrites the stored value and is posted as Event.obj
                    // before success is reported; onCompleted does nothing.
                    AccountConfig.getInstance().saveLongExtra(AccountConfig.Key.topicMessageCount, count);
                    Event event = new Event();
                    event.obj = count;
                    RxBus.get().post("TopicCirclePresenter.topicMessageCount", event);
                    listener.onSuccess();
                }

                @Override
                public void onCompleted() {

                }
            });
    }
}
