/*
 * Runs queries on an io thread and delivers each parsed result to the subclass's onResult on the
 * Android main thread. Each execute queues its request, counts it as running and subscribes this
 * task to one shared observable. The subscription body polls a request from the queue, sends it
 * with query, parses the reply into a QueryResult and runs doExtra. The running counter lets
 * onCompleted unsubscribe once it reaches zero. The data type is read from the subclass's first
 * type argument.
 */
package com.zenrovel.topden.sal.thor;

import com.zenrovel.thor.api.ConditionField;
import com.zenrovel.thor.api.Error;
import com.zenrovel.thor.api.ModelType;
import com.zenrovel.thor.api.QueryRequest;
import com.zenrovel.thor.api.QueryResponse;
import com.zenrovel.topden.sal.commom.JSONHelper;
import com.zenrovel.topden.sal.commom.QueryResult;
import com.zenrovel.topden.sal.commom.Result;
import com.zenrovel.topden.sal.commom.SalError;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class QueryTask<T, C extends ConditionField> extends AbsQueryTask<C> implements Observer<QueryResult<T>> {

    /**
     * Resolved once in the constructor and used to parse every response.
     */
    private final Type type;
    private final Observable<QueryResult<T>> observable;
    /**
     * FIFO queue shared between execute on the caller's thread and subscription bodies on io
     * threads, which is why every access locks on it.
     */
    private final Queue<QueryRequest<C>> pendingRequests = new LinkedList<>();
    /**
     * Counts executes whose result has not completed yet; onError decrements it too.
     */
    private final AtomicInteger running = new AtomicInteger();
    /**
     * Holds only the subscription from the latest execute.
     */
    private Subscription subscription;

    /**
     * Picks one summary error: null on OK, else the first non-null per-id error, else the
     * top-level error when the per-id map is empty, else a fixed query-failed error.
     */
    private SalError parseError(QueryResponse result) {
        if (result.getStatus() == Result.API_STATUS_OK) {
            return null;
        }

        Map<Long, Error> map = result.getErrorInfo();

        Error error = result.getError();

        if (map == null || map.isEmpty()) {
            if (error != null) {
                int errorCode = error.getErrorCode();
                return new SalError(errorCode, ThorErrorMap.getErrorInfo(errorCode));
            }

        } else {
            for (Error error1 : map.values()) {
                if (error1 == null)
                    continue;
                int errorCode = error1.getErrorCode();
                return new SalError(errorCode, ThorErrorMap.getErrorInfo(errorCode));
            }
        }

        return new SalError(ThorErrorMap.ERROR_APP_ERROR, "查询失败!");

    }

    /**
     * Builds one SalError per id; null or empty input gives null.
     */
    private Map<Long, SalError> parseErrorInfo(Map<Long, Error> errorMap) {
        if (errorMap == null || errorMap.isEmpty())
            return null;

        Map<Long, SalError> errorInfo = new HashMap<>();

        for (Long id : errorMap.keySet()) {
            Error error = errorMap.get(id);

            errorInfo.put(id, new SalError(error));
        }

        return errorInfo;

    }

    protected abstract void onResult(QueryResult<T> result);

    protected void doExtra(QueryResult<T> result) {

    }

    /**
     * Throws ClassCastException when the direct superclass is not parameterized, as with a raw
     * subclass.
     */
    public QueryTask() {
        // the result data type is the subclass's first type argument
        type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];

        // The body runs once per subscription on an io thread because of subscribeOn, and results
        // are observed on the main thread.
        observable = Observable.create(new Observable.OnSubscribe<QueryResult<T>>() {
            @Override
            public void call(Subscriber<? super QueryResult<T>> subscriber) {

                // Each subscription takes the request queued by its execute call.
                QueryRequest<C> request;
                synchronized (pendingRequests) {
                    // Requests are polled oldest first, and poll returns null if the queue is
                    // empty.
                    request = pendingRequests.poll();
                }
                String json = query(request);

                QueryResponse queryResponse = (QueryResponse) JSONHelper.fromJson(json, QueryResponse.class);

                // Data is parsed with the subclass type even when the status is not OK.
                T data = (T) JSONHelper.fromJson(queryResponse.getData(), type);

                QueryResult<T> result = new QueryResult<>();
                result.setErrorInfo(parseErrorInfo(queryResponse.getErrorInfo()));
                result.setStatus(queryResponse.getStatus());
                result.setTime(queryResponse.getTime());
                result.setError(parseError(queryResponse));
                result.setData(data);

                // Runs on the io thread before onNext is delivered on the main thread.
                doExtra(result);

                subscriber.onNext(result);
                subscriber.onCompleted();

            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    }

    public void execute(ModelType type, QueryRequest<C> request) {
        setModelType(type);
        synchronized (pendingRequests) {
            pendingRequests.add(request);
        }
        // Each execute queues one request and adds one to the counter before it subscribes.
        running.incrementAndGet();
        subscription = observable.subscribe(this);

    }

    @Override
    public void onCompleted() {
        // Unsubscribes the latest subscription only when the count is exactly zero.
        if (running.decrementAndGet() == 0 && subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void onError(Throwable e) {
        // The failed result carries the exception on its error along with a fixed message built
        // from ERROR_APP_ERROR, and the subscription is left as it is.
        running.decrementAndGet();
        e.printStackTrace();
        QueryResult<T> queryResult = new QueryResult<>();
        queryResult.setStatus(Result.API_STATUS_FAILED);
        SalError error = new SalError(ThorErrorMap.ERROR_APP_ERROR, String.format("查询失败：%d", ThorErrorMap.ERROR_APP_ERROR));
        error.setException(e);
        queryResult.setError(error);
        onResult(queryResult);
    }

    @Override
    public void onNext(QueryResult<T> tQueryResult) {
        onResult(tQueryResult);
    }

    /**
     * Same as execute(ModelType, ...) but targets a URL.
     */
    public void execute(String url, QueryRequest<C> request) {
        setUrl(url);
        synchronized (pendingRequests) {
            pendingRequests.add(request);
        }
        running.incrementAndGet();
        subscription = observable.subscribe(this);
    }

}
