package com.zenrovel.topden.utils.rx;

import com.zenrovel.common.support.LogUtils;

import rx.Subscriber;

/**
 * A bus subscriber: each posted event reaches onEvent. The bus never completes or fails a channel
 * on its own, so completion is ignored and an error is only logged.
 */
public abstract class EventSubscriber<T> extends Subscriber<T> {

    public abstract void onEvent(T event);

    @Override
    public void onNext(T t) {
        onEvent(t);
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        LogUtils.error(e.getMessage(), e);
    }
}
