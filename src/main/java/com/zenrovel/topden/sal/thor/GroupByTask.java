/*
 * Runs a group-by query asynchronously. execute stores the request and the URL or model type, then
 * subscribes this task to an observable that queries on an IO thread. The observable parses the
 * reply into a GroupByResponse and parses its data again into T, using the type captured at
 * construction. Status, time, error and data go into a GroupByResult, which doExtra may extend
 * before it is delivered on the Android main thread via onNext to the abstract onResult. Errors
 * become a failed GroupByResult passed to onResult, and onCompleted releases the stored
 * subscription.
 */
package com.zenrovel.topden.sal.thor;

import com.zenrovel.thor.api.ConditionField;
import com.zenrovel.thor.api.Error;
import com.zenrovel.thor.api.GroupByRequest;
import com.zenrovel.thor.api.GroupByResponse;
import com.zenrovel.thor.api.ModelType;
import com.zenrovel.topden.sal.commom.GroupByResult;
import com.zenrovel.topden.sal.commom.JSONHelper;
import com.zenrovel.topden.sal.commom.Result;
import com.zenrovel.topden.sal.commom.SalError;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class GroupByTask<T extends List, C extends ConditionField> extends AbsQueryTask<C> implements Observer<GroupByResult<T>> {

    /**
     * First type argument of this class's generic superclass. It is read once in the constructor
     * and used to parse the data field.
     */
    private final Type type;

    private GroupByRequest<C> request;

    private Subscription subscription;

    private final Observable<GroupByResult<T>> observable = Observable.create(new Observable.OnSubscribe<GroupByResult<T>>() {
        @Override
        public void call(Subscriber<? super GroupByResult<T>> subscriber) {

            // Reads the request field when the subscription runs, on the IO thread.
            GroupByResponse response = JSONHelper.fromJson(query(request), GroupByResponse.class);
            T list = JSONHelper.fromJson(response.getData(), type);
            GroupByResult<T> groupByResult = new GroupByResult<>();

            /**
             * 填充
             */
            groupByResult.setStatus(response.getStatus());

            /**
             * 填充
             */
            groupByResult.setTime(response.getTime());

            /**
             * 错误解析
             */
            groupByResult.setError(parseError(response));

            /**
             * 填充
             */
            groupByResult.setData(list);


            doExtra(groupByResult);
            subscriber.onNext(groupByResult);
            subscriber.onCompleted();
        }
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    /**
     * 错误解析
     * <p/>
     * 如果是成功，返回null
     */
    private SalError parseError(GroupByResponse response) {

        // Success gives null. Otherwise the server's code and message are used, or a generic query
        // failure when no Error is present.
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

    public GroupByTask() {
        // The direct superclass of the concrete class must be a parameterized type whose first
        // argument is the list type; otherwise the cast throws ClassCastException. For example,
        // with new GroupByTask<List<Item>, Cond>(){} the type is List<Item>.
        type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }


    /**
     * Request and URL are set before subscribing, since subscribing starts the query that reads
     * them.
     */
    public void execute(String url, GroupByRequest<C> request) {
        setUrl(url);
        this.request = request;
        subscription = observable.subscribe(this);
    }

    protected void doExtra(GroupByResult<T> groupByResult) {

    }


    @Override
    public void onCompleted() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * Exceptions raised in the observable body end here, including those from the query or either
     * JSON parse. Each one becomes a failed GroupByResult.
     */
    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        GroupByResult<T> groupByResult = new GroupByResult<>();
        groupByResult.setStatus(Result.API_STATUS_FAILED);
        groupByResult.setError(new SalError(ThorErrorMap.ERROR_APP_ERROR, String.format("查询失败：%s ", e.getMessage())));
        onResult(groupByResult);
    }

    @Override
    public void onNext(GroupByResult<T> groupByResult) {
        onResult(groupByResult);
    }

    protected abstract void onResult(GroupByResult<T> result);

    /**
     * Same order as the URL variant, with the target chosen by model type.
     */
    public void execute(ModelType modelType, GroupByRequest<C> request) {
        this.setModelType(modelType);
        this.request = request;
        subscription = observable.subscribe(this);

    }
}
