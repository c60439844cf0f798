/*
 * Observer for streams whose values are ignored: onNext and onCompleted do nothing, and an
 * RxException reaching onError is only logged with its message.
 */
package com.zenrovel.topden.utils.rx;

import com.zenrovel.common.support.LogUtils;
import com.zenrovel.topden.sal.exception.RxException;

public class RxNoResultObserver extends RxObserver<Object> {

    @Override
    public void onError(RxException e) {
        LogUtils.error(e.getMessage(), e);
    }

    @Override
    public void onCompleted() {
        //空实现
    }

    @Override
    public void onNext(Object o) {
        //空实现
    }
}
