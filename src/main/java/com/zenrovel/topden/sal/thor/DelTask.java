/*
 * Performs a delete asynchronously. execute stores the requests and the URL or model type, then
 * subscribes this task to an observable that calls commandDel on an IO thread. The observable
 * parses the reply into a DelResponse and builds a DelResult with per-id errors, status, time, a
 * summary error and the deleted ids. doExtra sees the result on the IO thread, and it is then
 * delivered on the Android main thread through onNext to the abstract onResult. Failures reach
 * onError, which builds a failed DelResult whose message says the operation may still have
 * succeeded.
 */
package com.zenrovel.topden.sal.thor;

import com.zenrovel.thor.api.BaseTypeField;
import com.zenrovel.thor.api.DelRequest;
import com.zenrovel.thor.api.DelResponse;
import com.zenrovel.thor.api.Error;
import com.zenrovel.thor.api.ModelType;
import com.zenrovel.topden.sal.commom.DelResult;
import com.zenrovel.topden.sal.commom.JSONHelper;
import com.zenrovel.topden.sal.commom.Result;
import com.zenrovel.topden.sal.commom.SalError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class DelTask<R extends BaseTypeField> extends AbsModTask<R> implements Observer<DelResult> {

    /**
     * Read by the observable when a subscription runs, so it must be assigned before subscribe. It
     * holds the requests of the latest execute.
     */
    private DelRequest<R>[] delRequests;

    /**
     * Built once; each subscribe runs the body again with the field values current at that moment.
     */
    private final Observable<DelResult> observable = Observable.create(new Observable.OnSubscribe<DelResult>() {

        @Override
        public void call(Subscriber<? super DelResult> subscriber) {

            DelResponse response = JSONHelper.fromJson(commandDel(delRequests), DelResponse.class);
            DelResult delResult = new DelResult();
            delResult.setErrorInfo(parseErrorInfo(response.getErrorInfo()));

            delResult.setStatus(response.getStatus());
            delResult.setTime(response.getTime());
            delResult.setError(parseError(response));
            // Keeps only the keys of the data map, which are the deleted ids.
            delResult.setData(new ArrayList<Long>(response.getData().keySet()));

            doExtra(delResult);
            subscriber.onNext(delResult);
            subscriber.onCompleted();
        }
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    /**
     * 错误解析
     */
    private SalError parseError(DelResponse response) {
        // A null error means success. Partial success gets a fixed message, even if per-id errors
        // exist.
        if (response.getStatus() == Result.API_STATUS_OK) {
            return null;
        }
        if (response.getStatus() == Result.API_STATUS_PARTLY_OK) {
            return new SalError(ThorErrorMap.ERROR_APP_ERROR, "部分删除失败!");
        }

        Error error = response.getError();
        Map<Long, Error> errorInfo = response.getErrorInfo();
        // With no per-id errors, the top-level code is mapped through ThorErrorMap, or a generic
        // delete failure is used when there is no error object.
        if (errorInfo == null || errorInfo.isEmpty()) {
            if (error != null) {
                int errorCode = error.getErrorCode();
                return new SalError(errorCode, ThorErrorMap.getErrorInfo(errorCode));
            } else {
                return new SalError(ThorErrorMap.ERROR_APP_ERROR, "删除失败!");
            }
        }

        // Reports the first non-null per-id error in map iteration order. If all entries are null,
        // the generic failure is returned.
        for (Error error1 : errorInfo.values()) {
            if (error1 == null) {
                continue;
            }
            int errorCode = error1.getErrorCode();
            return new SalError(errorCode, ThorErrorMap.getErrorInfo(errorCode));
        }
        return new SalError(ThorErrorMap.ERROR_APP_ERROR, "删除失败!");
    }

    /**
     * Maps each id to a SalError built from its Error. When there are no per-id errors it returns
     * null rather than an empty map.
     */
    private Map<Long, SalError> parseErrorInfo(Map<Long, Error> map) {
        if (map == null || map.isEmpty()) {
            return null;
        }

        HashMap<Long, SalError> errors = new HashMap<>();
        for (Long iden : map.keySet()) {
            Error error = map.get(iden);
            errors.put(iden, new SalError(error));
        }
        return errors;
    }


    /**
     * Requests are stored before subscribing, because the query starts on subscribe and reads the
     * field.
     */
    public void execute(String url, DelRequest... delRequests) {

        this.delRequests = delRequests;
        setUrl(url);
        subscription = observable.subscribe(this);
    }


    private Subscription subscription;

    /**
     * Releases the stored subscription after a query finishes; after several executes this is the
     * latest one.
     */
    @Override
    public void onCompleted() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * The failure is reported as an uncertain outcome, because the error may have been raised
     * after commandDel had already reached the server.
     */
    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        DelResult delResult = new DelResult();
        delResult.setStatus(Result.API_STATUS_FAILED);
        delResult.setError(new SalError(ThorErrorMap.ERROR_APP_ERROR, String.format("不确定异常，可能操作成功:%s ", e.getMessage())));
        onResult(delResult);
    }

    @Override
    public void onNext(DelResult modResult) {
        onResult(modResult);
    }

    protected abstract void onResult(DelResult delResult);

    /**
     * Same order as the URL variant: requests and model type are set first, then the subscription
     * starts the delete.
     */
    public void execute(ModelType modelType, DelRequest... delRequests) {
        this.delRequests = delRequests;
        this.setModelType(modelType);
        subscription = observable.subscribe(this);
    }

    /**
     * Hook run on the IO thread before delivery; empty by default.
     */
    protected void doExtra(DelResult delResult) {

    }
}
