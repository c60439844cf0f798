/*
 * Sends one WorkClinic update on the IO scheduler and handles the result on the main thread. On
 * success it returns the updated clinic to the caller with RESULT_OK and finishes the activity. On
 * error it shows a toast. The view must be a WorkClinicModActivity, because the callbacks cast it
 * to one.
 */
package com.zenrovel.topden.ui.clinic.mod;

import android.app.Activity;
import android.content.Intent;

import com.zenrovel.topden.data.bean.WorkClinic;
import com.zenrovel.topden.repository.WorkClinicRepository;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.utils.rx.RxObserver;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class WorkClinicModPresenter {
	private WorkClinicModView view;
	private final WorkClinicRepository repository;
	private final CompositeSubscription subscriptions;

	public WorkClinicModPresenter(WorkClinicModView view) {
		this.view = view;
		repository = new WorkClinicRepository();
		subscriptions = new CompositeSubscription();
	}

	/**
	 * Loading is shown before the request starts and hidden in onCompleted, which runs after
	 * onNext has already finished the activity.
	 */
	public void updateClinic(WorkClinic clinic) {
		view.showLoading();
		Subscription subscription = repository.updateClinic(clinic)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new RxObserver<WorkClinic>() {
					@Override
					public void onCompleted() {
						view.hideLoading();
					}

					@Override
					public void onError(RxException ex) {
						((WorkClinicModActivity) view).showToast(ex.getMessage());
					}

					@Override
					public void onNext(WorkClinic wc) {
						// RESULT_OK makes ClinicManageActivity reload its list under request code
						// 201. The updated clinic also goes back in the "workClinic" extra.
						WorkClinicModActivity activity = (WorkClinicModActivity) view;
						Intent intent = new Intent();
						intent.putExtra("workClinic", wc);
						activity.setResult(Activity.RESULT_OK, intent);
						activity.finish();
					}
				});
		subscriptions.add(subscription);
	}

	/**
	 * This cancels a pending update, so onNext cannot finish an activity that has already been
	 * destroyed.
	 */
	public void unsubscribe() {
		subscriptions.clear();
	}
}
