/*
 * Logs the user into the chat SDK when subscribed and reports the outcome through RxJava. Success
 * emits Boolean.TRUE and completes; failure emits an RxException carrying code -401 and the SDK's
 * message.
 */
package com.zenrovel.topden.remote;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.zenrovel.topden.sal.exception.RxException;

import rx.Observable;
import rx.Subscriber;

class ChatLoginSubscribe implements Observable.OnSubscribe {
    final String username;

    ChatLoginSubscribe(UserRemoteDataSource dataSource, final String username) {
        this.username = username;
    }

    @Override
    public void call(Object o) {
        final Subscriber subscriber = (Subscriber) o;
        // String.valueOf turns a null username into the text "null" rather than failing here.
        EMChatManager.getInstance().login(String.valueOf(this.username), "<chat-password>", new EMCallBack() {

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onSuccess() {
                subscriber.onNext(Boolean.TRUE);
                subscriber.onCompleted();
            }

            @Override
            public void onError(int code, String message) {
                // The SDK's numeric code is replaced by -401; only its message is kept.
                subscriber.onError(new RxException(-401, message));
            }

        });
    }
}
