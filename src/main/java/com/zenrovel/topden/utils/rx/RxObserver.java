/*
 * Base observer that turns every Throwable into an RxException for the subclass's onError, then
 * calls onCompleted itself, so completion also follows errors.
 */
package com.zenrovel.topden.utils.rx;

import com.zenrovel.common.support.LogUtils;
import com.zenrovel.topden.sal.exception.RxException;

import rx.Observer;

public abstract class RxObserver<T> implements Observer<T> {

    @Override
    public void onError(Throwable e) {
        LogUtils.debug(e.getMessage(), e);
        if (e instanceof RxException) {
            onError((RxException) e);
        } else {
            // Any other Throwable becomes a generic code-0 failure, so its own message reaches
            // only the debug log above.
            onError(new RxException(0, "操作失败!"));
        }
        this.onCompleted();
    }

    public abstract void onError(RxException e);
}
