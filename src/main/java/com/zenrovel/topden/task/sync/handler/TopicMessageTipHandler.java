/*
 * Sync handler that loads topic messages for the current user and, when the list is not empty,
 * opens TopicMessageTipDialog with the first message. The service set by executeRequest serves as
 * the Context for starting that activity.
 */
package com.zenrovel.topden.task.sync.handler;

import android.content.Context;
import android.content.Intent;
import androidx.core.app.CollectionHelper;

import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.TopicMessage;
import com.zenrovel.topden.repository.TopicMessageRepository;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.task.sync.SyncListener;
import com.zenrovel.topden.task.sync.SyncRequest;
import com.zenrovel.topden.ui.circle.topicmessagetip.TopicMessageTipDialog;
import com.zenrovel.topden.utils.rx.RxObserver;
import com.zenrovel.topden.utils.rx.RxUtils;

import java.util.List;

/**
 * [获取话题消息，有则弹出提示]
 */
public class TopicMessageTipHandler extends SyncHandler {

    private final TopicMessageRepository repository = new TopicMessageRepository();

    @Override
    public void handle(SyncListener listener, SyncRequest request) {
        long userId = AccountHelper.getInstance().getUid();
        RxUtils.
            setObsMainThread(repository.loadTopicMessagesForUser(userId)).
            subscribe(new RxObserver<List<TopicMessage>>() {

                @Override
                public void onNext(List<TopicMessage> messages) {
                    // Success is reported before the list is checked, so an empty list still
                    // counts as a successful run.
                    listener.onSuccess();
                    if (!CollectionHelper.isEmpty(messages)) {
                        // getService() returns the SyncDataService set in executeRequest; because
                        // it is not an Activity, FLAG_ACTIVITY_NEW_TASK is added before
                        // startActivity, and only the first message is passed under TOPIC_MESSAGE.
                        Context context = getService();
                        Intent intent = new Intent(context, TopicMessageTipDialog.class);
                        intent.putExtra("TOPIC_MESSAGE", messages.get(0));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }

                @Override
                public void onError(RxException e) {
                }

                @Override
                public void onCompleted() {

                }
            });
    }

}
