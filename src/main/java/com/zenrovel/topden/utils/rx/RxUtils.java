/*
 * Static helpers that pick the threads an Observable runs on and push a finished service result
 * into a Subscriber. Most subscriber methods follow one pattern: unless the status is
 * API_STATUS_FAILED they emit data (the whole payload or its first element), unless it is
 * API_STATUS_OK they emit an RxException built from the result's error, and each ends with
 * onCompleted. A status that is neither of the two therefore yields both a value and an error.
 * Add, delete and modify results with empty data are reported as code-0 errors instead of values.
 */
package com.zenrovel.topden.utils.rx;

import androidx.core.app.CollectionHelper;
import com.zenrovel.common.utils.google.Optional;
import com.zenrovel.topden.sal.commom.AddResult;
import com.zenrovel.topden.sal.commom.CountResult;
import com.zenrovel.topden.sal.commom.DelResult;
import com.zenrovel.topden.sal.commom.GroupByResult;
import com.zenrovel.topden.sal.commom.ModResult;
import com.zenrovel.topden.sal.commom.QueryResult;
import com.zenrovel.topden.sal.commom.Result;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.sal.uc.UcResult;

import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RxUtils {

    /**
     * Both the source's work and the observer callbacks run on the Android main thread.
     */
    public static <T> Observable<T> setObsAllMainThread(Observable<T> obs) {
        return obs.subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Source work runs on the io scheduler and callbacks come back on the main thread, the split
     * used for background calls followed by view updates.
     */
    public static <T> Observable<T> setObsMainThread(Observable<T> obs) {
        return obs.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> void subscriberFirstResult(Subscriber<? super T> subscriber,
            QueryResult<List<T>> result) {
        // Data is emitted for OK and for any other status except FAILED; the error check below is
        // a separate if, not an else.
        if (result.getStatus() != Result.API_STATUS_FAILED) {
            // When CollectionHelper.isEmpty holds for the list, null is emitted in place of the first element.
            if (CollectionHelper.isEmpty(result.getData())) {
                subscriber.onNext(null);
            } else {
                subscriber.onNext(result.getData().get(0));
            }
        }
        if (result.getStatus() != Result.API_STATUS_OK) {
            subscriber.onError(new RxException(result.getError()));
        }
        // onCompleted is called even after onError has been sent, so the subscriber receives both.
        subscriber.onCompleted();
    }

    public static <T> void subscriberResult(Subscriber<? super List<T>> subscriber,
            QueryResult<List<T>> result) {
        if (result.getStatus() != Result.API_STATUS_FAILED) {
            subscriber.onNext(result.getData());
        }
        if (result.getStatus() != Result.API_STATUS_OK) {
            subscriber.onError(new RxException(result.getError()));
        }
        subscriber.onCompleted();
    }

    public static <T> void subscriberResult(Subscriber<? super List<T>> subscriber,
            GroupByResult<List<T>> result) {
        if (result.getStatus() != Result.API_STATUS_FAILED) {
            subscriber.onNext(result.getData());
        }
        if (result.getStatus() != Result.API_STATUS_OK) {
            subscriber.onError(new RxException(result.getError()));
        }
        subscriber.onCompleted();
    }


    /**
     * Emits the first id in the iteration order of the deletion's data; empty data on a non-failed
     * status becomes a code-0 delete error.
     */
    public static void subscriberFirstResult(Subscriber<? super Long> subscriber,
            DelResult result) {
        if (result.getStatus() != Result.API_STATUS_FAILED) {
            if (CollectionHelper.isEmpty(result.getData())) {
                subscriber.onError(new RxException(0, "删除失败!"));
            } else {
                subscriber.onNext(result.getData().iterator().next());
            }
        }
        if (result.getStatus() != Result.API_STATUS_OK) {
            subscriber.onError(new RxException(result.getError()));
        }
        subscriber.onCompleted();
    }

    public static <T> void subscriberResult(Subscriber<? super Map<Long, T>> subscriber,
            AddResult<Map<Long, T>> result) {
        if (result.getStatus() != Result.API_STATUS_FAILED) {
            // An add result that CollectionHelper.isEmpty rejects is reported as an error, not as an empty map.
            if (CollectionHelper.isEmpty(result.getData())) {
                subscriber.onError(new RxException(0, "添加失败!"));
            } else {
                subscriber.onNext(result.getData());
            }
        }
        if (result.getStatus() != Result.API_STATUS_OK) {
            subscriber.onError(new RxException(result.getError()));
        }
        subscriber.onCompleted();
    }

    /**
     * Emits the first value of the added map; which entry that is follows the map's iteration
     * order, so with a single added entry it is simply that entry.
     */
    public static <T> void subscriberFirstResult(Subscriber<? super T> subscriber,
            AddResult<Map<Long, T>> result) {
        if (result.getStatus() != Result.API_STATUS_FAILED) {
            if (CollectionHelper.isEmpty(result.getData())) {
                subscriber.onError(new RxException(0, "添加失败!"));
            } else {
                subscriber.onNext(result.getData().values().iterator().next());
            }
        }
        if (result.getStatus() != Result.API_STATUS_OK) {
            subscriber.onError(new RxException(result.getError()));
        }
        subscriber.onCompleted();
    }

    /**
     * UcResult data is passed through as it is, including null, with no emptiness check.
     */
    public static <T> void subscriberResult(Subscriber<? super T> subscriber,
            UcResult<T> result) {
        if (result.getStatus() != Result.API_STATUS_FAILED) {
            subscriber.onNext(result.getData());
        }
        if (result.getStatus() != Result.API_STATUS_OK) {
            subscriber.onError(new RxException(result.getError()));
        }
        subscriber.onCompleted();
    }

    public static <T> void subscriberFirstResult(Subscriber<? super T> subscriber,
            ModResult<Map<Long, T>> result) {
        if (result.getStatus() != Result.API_STATUS_FAILED) {
            if (CollectionHelper.isEmpty(result.getData())) {
                subscriber.onError(new RxException(0, "修改失败!"));
            } else {
                subscriber.onNext(result.getData().values().iterator().next());
            }
        }
        if (result.getStatus() != Result.API_STATUS_OK) {
            subscriber.onError(new RxException(result.getError()));
        }
        subscriber.onCompleted();
    }

    /**
     * Emits the whole collection of deleted ids, with the same empty-data rule as the single-id
     * variant.
     */
    public static void subscriberResult(Subscriber<? super List<Long>> subscriber,
            DelResult result) {
        if (result.getStatus() != Result.API_STATUS_FAILED) {
            if (CollectionHelper.isEmpty(result.getData())) {
                subscriber.onError(new RxException(0, "删除失败!"));
            } else {
                subscriber.onNext(result.getData());
            }
        }
        if (result.getStatus() != Result.API_STATUS_OK) {
            subscriber.onError(new RxException(result.getError()));
        }
        subscriber.onCompleted();
    }

    public static <T> void subscriberResult(Subscriber<? super Map<Long, T>> subscriber,
            ModResult<Map<Long, T>> result) {
        if (result.getStatus() != Result.API_STATUS_FAILED) {
            if (CollectionHelper.isEmpty(result.getData())) {
                subscriber.onError(new RxException(0, "修改失败!"));
            } else {
                subscriber.onNext(result.getData());
            }
        }
        if (result.getStatus() != Result.API_STATUS_OK) {
            subscriber.onError(new RxException(result.getError()));
        }
        subscriber.onCompleted();
    }

    public static void subscriberResult(Subscriber<? super Long> subscriber,
            CountResult result) {
        // Unlike the other methods this uses else: a FAILED count gives only an error, and any
        // other status emits the count with no error. A null count is emitted as 0L through
        // Optional.or, so getData() returning null gives onNext(0L).
        if (result.getStatus() != Result.API_STATUS_FAILED) {
            subscriber.onNext(Optional.fromNullable(result.getData()).or(0L));
        } else {
            subscriber.onError(new RxException(result.getError()));
        }
        subscriber.onCompleted();
    }

}
