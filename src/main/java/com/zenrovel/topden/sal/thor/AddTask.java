/*
 * Performs an add asynchronously and reports through onResult. Each execute queues its request
 * array, bumps a running count and subscribes the shared observable. The subscription polls one
 * queued array on an io thread, posts it, parses it into an AddResult, runs doExtra, and emits on
 * the main thread to this object's onNext. onCompleted decrements the count and unsubscribes the
 * latest subscription once none are left. An error is turned into a failed AddResult for onResult.
 */
package com.zenrovel.topden.sal.thor;

import com.zenrovel.thor.api.AddRequest;
import com.zenrovel.thor.api.AddResponse;
import com.zenrovel.thor.api.BaseTypeField;
import com.zenrovel.thor.api.Error;
import com.zenrovel.thor.api.ModelType;
import com.zenrovel.topden.sal.commom.AddResult;
import com.zenrovel.topden.sal.commom.JSONHelper;
import com.zenrovel.topden.sal.commom.Result;
import com.zenrovel.topden.sal.commom.SalError;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 添加成功返回{@link Map}数据
 */
public abstract class AddTask<T extends Map, R extends BaseTypeField>
    extends AbsModTask<R> implements Observer<AddResult<T>> {


  /**
   * Concurrent because offer runs on the calling thread and poll runs on io threads. Each execute
   * offers before subscribing, so every io task finds one array, taken in FIFO order.
   */
  private final Queue<AddRequest<R>[]> pendingRequests = new ConcurrentLinkedQueue<>();
  /**
   * Number of subscriptions not yet completed. onError also decrements it, through its call to
   * onCompleted.
   */
  private final AtomicInteger running = new AtomicInteger();

  /**
   * Holds only the most recent subscription, and earlier ones are overwritten.
   */
  private Subscription subscription;
  private final Observable<AddResult<T>> observable;

  /**
   * 返回类型取自子类声明的第一个泛型参数
   */
  @SuppressWarnings("unchecked")
  public AddTask() {
    // Needs a direct subclass with concrete type arguments, for example new AddTask<Map<Long, X>,
    // Y>(){}. Otherwise the cast throws ClassCastException, or the data type is a type variable.
    ParameterizedType parameterizedType = (ParameterizedType) getClass().getGenericSuperclass();
    final Type type = parameterizedType.getActualTypeArguments()[0];
    // subscribeOn(io) keeps the network call and parsing off the main thread.
    // observeOn(mainThread) delivers onNext, onCompleted and onError on the main thread.
    observable = Observable.create(new Observable.OnSubscribe<AddResult<T>>() {
      @Override
      public void call(Subscriber<? super AddResult<T>> subscriber) {
        // poll may return a different execute call's array than the one that triggered this
        // subscription when calls overlap, but each queued array is sent exactly once.
        String result = commandAdd(pendingRequests.poll());
        AddResponse addResponse = JSONHelper.fromJson(result, AddResponse.class);
        Map<Long, R> mapData = JSONHelper.fromJson(addResponse.getData(), type);
        AddResult addResult = new AddResult();
        addResult.setErrorInfo(parseErrorInfo(addResponse.getErrorInfo()));
        addResult.setStatus(addResponse.getStatus());
        addResult.setTime(addResponse.getTime());
        addResult.setError(parseError(addResponse));
        addResult.setData(mapData);
        // doExtra still runs on the io thread, before the result is handed to the main thread.
        doExtra(addResult);
        ((Observer) subscriber).onNext(addResult);
        subscriber.onCompleted();
      }
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * 在数据解析成为对象后进行的操作
   *
   * @param addResult 结果对象解析化后的结果
   */
  protected void doExtra(AddResult<T> addResult) {

  }


  /**
   * The url persists on the instance, so it overrides the model type on later execute(modelType)
   * calls.
   */
  public void execute(String url, AddRequest<R>... addRequest) {
    setUrl(url);
    pendingRequests.offer(addRequest);
    running.incrementAndGet();
    subscription = observable.subscribe(this);
  }


  @Override
  public void onCompleted() {
    // Unsubscribes only when the last running call finishes and the latest subscription is still
    // live.
    if (running.decrementAndGet() == 0 && subscription != null
        && !subscription.isUnsubscribed()) {
      subscription.unsubscribe();
    }
  }

  /**
   * The message warns that the add may have succeeded, since the failure could come after the
   * post. onCompleted is called by hand because Rx does not call it after onError, which keeps the
   * running count balanced.
   */
  @Override
  public void onError(Throwable e) {
    e.printStackTrace();
    AddResult result = new AddResult();
    result.setStatus(Result.API_STATUS_FAILED);
    result.setError(new SalError(ThorErrorMap.ERROR_APP_ERROR, String.format("不确定异常，可能操作成功:%s ", e
        .getMessage())));
    onResult(result);
    onCompleted();
  }

  @Override
  public void onNext(AddResult<T> addResult) {
    onResult(addResult);
  }

  /**
   * Runs on the main thread for both real results and the failed result built in onError.
   */
  protected abstract void onResult(AddResult<T> addResult);

  /**
   * 解析错误
   *
   * @param addResponse 响应
   */
  private SalError parseError(AddResponse addResponse) {

    // Same rules as AddApi: null on OK, a fixed message for partly OK, otherwise the first
    // non-null per-id error, then the top-level error, then a generic failure.
    if (addResponse.getStatus().intValue() == Result.API_STATUS_OK) {
      return null;
    } else if (addResponse.getStatus().intValue() == Result.API_STATUS_PARTLY_OK) {
      return new SalError(ThorErrorMap.ERROR_APP_ERROR, "部分添加失败!");
    } else {
      Map<Long, Map<String, Error>> errorMap = addResponse.getErrorInfo();
      Error error = addResponse.getError();
      if (errorMap != null && !errorMap.isEmpty()) {
        for (Map<String, Error> errorMap1 : errorMap.values()) {
          if (errorMap1 != null && !errorMap1.isEmpty()) {
            for (Error value : errorMap1.values()) {
              if (value == null) {
                continue;
              }
              int errorCode = value.getErrorCode();
              return new SalError(errorCode, ThorErrorMap.getErrorInfo(errorCode));
            }
          }
        }
      } else {
        if (error != null) {
          int errorCode = error.getErrorCode();
          return new SalError(errorCode, ThorErrorMap.getErrorInfo(errorCode));
        }
      }
    }
    return new SalError(ThorErrorMap.ERROR_APP_ERROR, "添加失败!");
  }

  /**
   * 解析错误信息Info
   */
  private Map<Long, SalError> parseErrorInfo(Map<Long, Map<String, Error>> errorInfo) {
    // Keeps only the first Error of each id. A null or empty input yields null.
    if (errorInfo != null && !errorInfo.isEmpty()) {
      Map<Long, SalError> errorMap = new HashMap<>();
      for (Long key : errorInfo.keySet()) {
        Map<String, Error> error = errorInfo.get(key);
        if (error != null && !error.isEmpty()) {
          errorMap.put(key, new SalError(error.values().iterator().next()));
        }
      }
      return errorMap;
    }
    return null;
  }


  /**
   * 使用Model
   */
  public void execute(ModelType modelType, AddRequest<R>... addRequest) {
    // As in execute(url), an earlier non-empty url on this instance still takes precedence.
    setModelType(modelType);
    pendingRequests.offer(addRequest);
    running.incrementAndGet();
    // Each call subscribes again and overwrites subscription. Each call queues its own requests,
    // and each io task takes one queued set.
    subscription = observable.subscribe(this);
  }

}
