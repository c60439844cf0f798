package com.zenrovel.topden.utils.rx;

import rx.Observable;

/**
 * Applied with compose: the source runs on the io pool and results are delivered on the main
 * thread, as RxUtils.setObsMainThread does.
 */
public class ThreadTransform<T> implements Observable.Transformer<T, T> {

    @Override
    public Observable<T> call(Observable<T> observable) {
        return RxUtils.setObsMainThread(observable);
    }
}
