/*
 * Holds the single message the tip dialog shows and sends the request that marks it read for the
 * current user.
 */
package com.zenrovel.topden.ui.circle.topicmessagetip;

import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.repository.TopicMessageRepository;
import com.zenrovel.topden.data.bean.TopicMessage;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.utils.rx.RxObserver;
import com.zenrovel.topden.utils.rx.RxUtils;

import rx.Observable;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class TopicMessageTipPresenter {

    private final CompositeSubscription subscriptions;

    private final TopicMessageRepository topicMessageRepository;

    private final TopicMessage message;

    public TopicMessageTipPresenter(TopicMessageTipView view, TopicMessage message) {
        this.message = message;
        this.topicMessageRepository = new TopicMessageRepository();
        this.subscriptions = new CompositeSubscription();
    }


    public TopicMessage getMessage() {
        return message;
    }

    /**
     * The id and the topic id are unboxed to long, so both must be non-null. The callbacks are
     * empty, so neither the result nor an error reaches the dialog.
     */
    public void markRead() {
        long uid = AccountHelper.getInstance().getUid();
        long id = message.getId();
        long dentistTopicId = message.getDentistTopicId();
        Observable<TopicMessage> observable = topicMessageRepository.loadTopicMessage(id, uid, dentistTopicId);
        Subscription subscription = RxUtils.setObsMainThread(observable).subscribe(new RxObserver<TopicMessage>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(RxException rxError) {

            }

            @Override
            public void onNext(TopicMessage o) {

            }
        });
        // Kept in the composite with this presenter's requests.
        subscriptions.add(subscription);
    }
}
