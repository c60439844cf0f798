/*
 * Asynchronous user-center call. Each execute stores the parameters and the URL source, then
 * subscribes this task to an Observable that posts on an io thread and delivers results on the
 * Android main thread. The reply is parsed into a UcResponse, its data into the first type
 * argument, and the resulting UcResult goes to onResult. An exception thrown along the way reaches
 * onError instead, which reports ERROR_APP_ERROR through the same onResult. Subclasses implement
 * onResult and may override doExtra.
 */
package com.zenrovel.topden.sal.uc;

import com.zenrovel.topden.sal.commom.JSONHelper;
import com.zenrovel.topden.sal.commom.Result;
import com.zenrovel.topden.sal.commom.SalError;
import com.zenrovel.topden.sal.thor.ThorErrorMap;
import com.zenrovel.topden.sal.uc.base.BaseTypeField;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class UcTask<T, R extends BaseTypeField> extends
		AbstractUCSao<R> implements Observer<UcResult<T>> {

	private final Observable<UcResult<T>> observable;
	private Map<R, Object> params;
	private Subscription subscription;

	/**
	 * Needs a subclass whose direct superclass is a parameterized UcTask, such as an anonymous
	 * class with concrete type arguments. A raw subclass fails the cast, and a generic subclass
	 * supplies only a type variable.
	 */
	@SuppressWarnings("unchecked")
	public UcTask() {
		final Type[] types = ((ParameterizedType) getClass()
				.getGenericSuperclass()).getActualTypeArguments();
		final Type type = types[0];

		// Built once and reused: each subscription reruns call, which reads params and the URL
		// fields as they are at that moment.
		observable = Observable
				.create(new Observable.OnSubscribe<UcResult<T>>() {
					@Override
					public void call(final Subscriber<? super UcResult<T>> subscriber) {

						String result;
						result = postRequest(params);

						final UcResponse response = JSONHelper.fromJson(result,
								UcResponse.class);

						// The data is parsed before the status is checked, so a failed reply still
						// gets whatever its data field parses to.
						final T value = (T) JSONHelper.fromJson(response.getData(),
								type);
						final UcResult<T> ucResult = buildResult(response);
						ucResult.setData(value);
						// doExtra runs on the io thread before delivery, so it runs off the main
						// thread.
						doExtra(ucResult);

						subscriber.onNext(ucResult);
						subscriber.onCompleted();
					}
				}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());

	}

	/**
	 * A status other than 0 or 1 leaves the status unset; the data is attached by the caller, not
	 * here.
	 */
	private UcResult<T> buildResult(UcResponse response) {
		UcResult<T> result = new UcResult<T>();
		result.setTime(System.currentTimeMillis());
		if (response.getStatus() == 1) {
			result.setStatus(Result.API_STATUS_FAILED);
			result.setError(new SalError(response.getErrorCode(), response
					.getErrorMsg()));

		} else if (response.getStatus() == 0) {
			result.setStatus(Result.API_STATUS_OK);

		}

		return result;
	}

	/**
	 * Releases the stored subscription once the single result has been delivered.
	 */
	@Override
	public void onCompleted() {
		if (subscription != null && !subscription.isUnsubscribed()) {
			subscription.unsubscribe();
		}
	}

	@Override
	public void onError(final Throwable throwable) {
		throwable.printStackTrace();
		final UcResult<T> result = new UcResult<T>();
		result.setStatus(Result.API_STATUS_FAILED);
		result.setError(new SalError(ThorErrorMap.ERROR_APP_ERROR, "\u672a\u77e5\u9519\u8bef:"
				+ throwable.getMessage()));
		onResult(result);
	}

	protected void doExtra(UcResult<T> ucResult) {

	}

	protected abstract void onResult(UcResult<T> result);

	@Override
	public void onNext(final UcResult<T> tResult) {
		onResult(tResult);
	}

	/**
	 * Each call overwrites params and subscription, so a second execute made while one is running
	 * loses the handle to the first.
	 */
	public void execute(String url, Map<R, Object> params) {
		this.params = params;
		this.setUrl(url);
		subscription = observable.subscribe(this);
	}

	public void execute(final UcModelType modelType, final UcAction action,
			Map<R, Object> params) {
		this.params = params;
		this.setModelType(modelType, action);
		subscription = observable.subscribe(this);
	}

}
