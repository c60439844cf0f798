package com.zenrovel.topden.utils;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Runs doIOTask on the io pool and hands its outcome to onResult on the main thread: either
 * (null, result) or, when doIOTask threw, (error, null). An exception thrown by onResult itself is
 * not fed back into onResult.
 */
public abstract class AsyncTask<T> {

    protected abstract T doIOTask();

    protected abstract void onResult(Throwable error, T result);

    public void execute() {
        Observable.fromCallable(new Callable<T>() {
            @Override
            public T call() {
                return doIOTask();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .unsafeSubscribe(new Subscriber<T>() {
                    @Override
                    public void onNext(T result) {
                        onResult(null, result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        onResult(e, null);
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }
}
