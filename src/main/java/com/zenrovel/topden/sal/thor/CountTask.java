/*
 * Runs count queries asynchronously. Each execute queues a request, records the URL or model type,
 * and subscribes this task to the shared observable. The observable's body polls one request, runs
 * the query on an IO thread, parses the JSON reply into a CountResponse and copies status, time,
 * error and data into a CountResult. Results are delivered on the Android main thread to onNext,
 * and failures to onError; both end in the abstract onResult. A counter of running queries decides
 * when onCompleted may unsubscribe.
 */
package com.zenrovel.topden.sal.thor;

import com.zenrovel.thor.api.ConditionField;
import com.zenrovel.thor.api.CountRequest;
import com.zenrovel.thor.api.CountResponse;
import com.zenrovel.thor.api.Error;
import com.zenrovel.thor.api.ModelType;
import com.zenrovel.topden.sal.commom.CountResult;
import com.zenrovel.topden.sal.commom.JSONHelper;
import com.zenrovel.topden.sal.commom.Result;
import com.zenrovel.topden.sal.commom.SalError;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class CountTask<C extends ConditionField> extends AbsQueryTask<C> implements Observer<CountResult> {


    /**
     * Requests waiting for their subscription to run. It is a concurrent queue because execute
     * offers on the caller's thread while the observable polls on an IO thread. Each poll removes
     * the oldest request still queued.
     */
    private final Queue<CountRequest<C>> pendingRequests = new ConcurrentLinkedQueue<>();
    /**
     * Number of queries started by execute whose onCompleted or onError has not yet run. It is
     * incremented before subscribing and decremented in both terminal callbacks.
     */
    private final AtomicInteger running = new AtomicInteger();
    /**
     * Holds only the most recent subscription, because each execute overwrites it.
     */
    private Subscription subscription;

    /**
     * The observable is built once. Each subscription takes one request queued by execute, so
     * execute queues its request and sets the URL or model type before it subscribes.
     */
    private final Observable<CountResult> observable = Observable.create(new Observable.OnSubscribe<CountResult>() {
        @Override
        public void call(Subscriber<? super CountResult> subscriber) {

            // Polls here rather than reading a single field, so each subscription consumes its own
            // request. poll returns null when the queue is empty.
            CountResponse response = JSONHelper.fromJson(query(pendingRequests.poll()), CountResponse.class);

            CountResult result = new CountResult();

            /**
             * 填充
             */
            result.setStatus(response.getStatus());

            /**
             * 填充
             */
            result.setTime(response.getTime());

            /**
             * 错误解析
             */
            result.setError(parseError(response));

            /**
             * 填充
             */
            result.setData(response.getData());


            // Runs on the IO thread, before the result is handed to the main thread.
            doExtra(result);
            subscriber.onNext(result);
            subscriber.onCompleted();
        }
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    /**
     * 错误解析
     * <p/>
     * 如果是成功，返回null
     */
    private SalError parseError(CountResponse response) {

        // Success yields no error object. Any other status becomes a SalError built from the
        // response's Error, or a generic query failure when the response has none.
        if (response.getStatus() == Result.API_STATUS_OK) {
            return null;
        }

        Error error = response.getError();

        if (error != null) {
            return new SalError(error.getErrorCode(), error.getErrorMessage());
        } else {
            return new SalError(ThorErrorMap.ERROR_APP_ERROR, "查询失败!");
        }
    }


    /**
     * The request must be queued and the URL set before subscribe, because subscribing starts the
     * query that reads both.
     */
    public void execute(String url, CountRequest<C> request) {
        setUrl(url);
        pendingRequests.offer(request);
        running.incrementAndGet();
        subscription = observable.subscribe(this);
    }

    protected void doExtra(CountResult result) {

    }


    @Override
    public void onCompleted() {
        // Unsubscribes once every started query has finished, so an earlier completion does not
        // cancel a later query.
        if (running.decrementAndGet() == 0 && subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void onError(Throwable e) {

        // Counts this query as finished without unsubscribing. It then reports the exception
        // message as a failed CountResult, so callers see errors only through onResult.
        running.decrementAndGet();
        e.printStackTrace();
        CountResult result = new CountResult();
        result.setStatus(Result.API_STATUS_FAILED);
        result.setError(new SalError(ThorErrorMap.ERROR_APP_ERROR, String.format("查询失败：%s ", e.getMessage())));
        onResult(result);
    }

    @Override
    public void onNext(CountResult countResult) {
        onResult(countResult);
    }

    protected abstract void onResult(CountResult result);

    /**
     * Same sequence as the URL variant, but the target is chosen by model type.
     */
    public void execute(ModelType modelType, CountRequest<C> request) {
        this.setModelType(modelType);
        pendingRequests.offer(request);
        running.incrementAndGet();
        subscription = observable.subscribe(this);
    }
}
