/*
 * Runs modification requests off the main thread and hands each parsed result back on the Android
 * main thread. An execute call stores the requests and subscribes this task to a shared deferred
 * observable. On an io thread, commandMod sends the requests, the reply is parsed into a
 * ModResult, doExtra runs, and onNext passes the result to the subclass's onResult. The pending
 * counter tracks outstanding subscriptions so that onCompleted can unsubscribe once none remain.
 * The data type comes from the subclass's first type argument, so a concrete subclass must name
 * it.
 */
package com.zenrovel.topden.sal.thor;

import com.zenrovel.thor.api.BaseTypeField;
import com.zenrovel.thor.api.Error;
import com.zenrovel.thor.api.ModRequest;
import com.zenrovel.thor.api.ModResponse;
import com.zenrovel.thor.api.ModelType;
import com.zenrovel.topden.sal.commom.JSONHelper;
import com.zenrovel.topden.sal.commom.ModResult;
import com.zenrovel.topden.sal.commom.Result;
import com.zenrovel.topden.sal.commom.SalError;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public abstract class ModTask<T extends Map, R extends BaseTypeField> extends AbsModTask<R>
        implements Observer<ModResult<T>> {
    private final Observable<ModResult<T>> observable;
    /**
     * Holds only the subscription from the latest execute; earlier subscriptions are overwritten
     * here but stay subscribed and still deliver their results.
     */
    private Subscription subscription;
    /**
     * Counts executes started minus results completed; onCompleted unsubscribes once it drops to
     * zero or below.
     */
    private final AtomicInteger pending = new AtomicInteger();

    /**
     * Set by each execute and read when the deferred observable is subscribed.
     */
    private ModRequest<R>[] modRequests;

    /**
     * Picks one summary error: null on OK, a fixed app error on partial success, then, when
     * errorInfo has entries, the first non-null inner Error in map iteration order. When errorInfo
     * has no entries it uses the top-level error, and it falls back to a fixed app error when
     * neither yields one; codes get their text from ThorErrorMap.getErrorInfo.
     */
    private SalError parseError(ModResponse response) {

        if (response.getStatus() == Result.API_STATUS_OK)
            return null;

        if (response.getStatus() == Result.API_STATUS_PARTLY_OK)
            return new SalError(ThorErrorMap.ERROR_APP_ERROR, "部分添加失败!");

        Map<Long, Map<String, Error>> errorInfo = response.getErrorInfo();
        Error error = response.getError();

        if (errorInfo == null || errorInfo.isEmpty()) {
            if (error != null) {
                int errorCode = error.getErrorCode();
                return new SalError(errorCode, ThorErrorMap.getErrorInfo(errorCode));
            }

        } else {

            for (Map<String, Error> errors : errorInfo.values()) {
                if (errors == null || errors.isEmpty())
                    continue;

                for (Error error1 : errors.values()) {
                    if (error1 == null)
                        continue;

                    int errorCode = error1.getErrorCode();
                    return new SalError(errorCode, ThorErrorMap.getErrorInfo(errorCode));
                }

            }

        }

        return new SalError(ThorErrorMap.ERROR_APP_ERROR, "添加失败!");
    }

    /**
     * Builds one SalError per id from the first entry of each inner map, skipping ids whose map is
     * null or empty, so the result can be empty though not null when the input had entries.
     */
    private Map<Long, SalError> parseErrorInfo(Map<Long, Map<String, Error>> errorInfo) {
        if (errorInfo == null || errorInfo.isEmpty())
            return null;

        Map<Long, SalError> errorMap = new HashMap<>();

        for (Long id : errorInfo.keySet()) {
            Map<String, Error> errorMap1 = errorInfo.get(id);

            if (errorMap1 == null || errorMap1.isEmpty())
                continue;

            errorMap.put(id, new SalError(errorMap1.values().iterator().next()));
        }

        return errorMap;
    }

    protected abstract void onResult(ModResult<T> result);

    protected void doExtra(ModResult<T> result) {

    }

    /**
     * Throws ClassCastException if the runtime class's direct superclass is not parameterized, as
     * with a raw subclass.
     */
    public ModTask() {

        // the result data type is the subclass's first type argument
        final Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];

        // defer runs its factory at each subscribe, on the subscribing thread, because subscribeOn
        // is applied inside it; observeOn outside moves delivery to the main thread.
        observable = Observable.defer(new Func0<Observable<ModResult<T>>>() {
            @Override
            public Observable<ModResult<T>> call() {
                // taken on the subscribing thread, so a later execute cannot replace it
                final ModRequest<R>[] requests = modRequests;
                return Observable.create(new Observable.OnSubscribe<ModResult<T>>() {

            @Override
            public void call(Subscriber<? super ModResult<T>> subscriber) {

                // This block runs on an io thread, and an exception thrown here reaches onError
                // instead of onNext.
                String json = commandMod(requests);

                ModResponse response = (ModResponse) JSONHelper.fromJson(json, ModResponse.class);

                // Data is parsed with the subclass's type whatever the status is.
                T data = (T) JSONHelper.fromJson(response.getData(), type);

                ModResult<T> result = new ModResult<>();

                result.setErrorInfo(parseErrorInfo(response.getErrorInfo()));
                result.setStatus(response.getStatus());
                result.setTime(response.getTime());
                result.setError(parseError(response));
                result.setData(data);

                // doExtra runs on the io thread before delivery, so a subclass can do further
                // blocking work on the result.
                doExtra(result);

                subscriber.onNext(result);
                subscriber.onCompleted();

            }
        }).subscribeOn(Schedulers.io());
            }
        }).observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * Each call adds one pending subscription, and the requests array is read at subscribe time,
     * which happens inside this call.
     */
    public void execute(String url, ModRequest<R>... modRequests) {
        setUrl(url);
        this.modRequests = modRequests;
        pending.incrementAndGet();
        subscription = observable.subscribe(this);
    }

    @Override
    public void onCompleted() {
        // Only the latest subscription is unsubscribed, once the counter reaches zero or below.
        if (pending.decrementAndGet() <= 0 && subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void onError(Throwable e) {
        // Decrements without unsubscribing; the failed result still goes through onResult, with
        // the exception message in its error text.
        pending.decrementAndGet();
        e.printStackTrace();
        ModResult<T> tModResult = new ModResult<T>();
        tModResult.setStatus(Result.API_STATUS_FAILED);
        tModResult.setError(new SalError(ThorErrorMap.ERROR_APP_ERROR, String.format("不确定异常，可能操作成功:%s ", e.getMessage())));
        onResult(tModResult);
    }

    @Override
    public void onNext(ModResult<T> modResult) {
        onResult(modResult);
    }

    /**
     * Same flow as execute(String, ...) but targets a model type instead of a URL.
     */
    public void execute(ModelType type, ModRequest<R>... modRequests) {
        setModelType(type);
        this.modRequests = modRequests;
        pending.incrementAndGet();
        subscription = observable.subscribe(this);
    }
}
