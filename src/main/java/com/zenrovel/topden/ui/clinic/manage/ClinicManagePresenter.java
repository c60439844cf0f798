/*
 * Runs the work-clinic load, add and delete requests through WorkClinicRepository on the IO
 * scheduler and delivers results on the Android main thread. Each call shows loading first,
 * reports its result to the view in onNext, and hides loading in onCompleted. Every subscription
 * goes into one CompositeSubscription, so unsubscribe() cancels all of them at once. Errors are
 * shown as a toast by casting the view to ClinicManageActivity, so this presenter works only with
 * that activity.
 */
package com.zenrovel.topden.ui.clinic.manage;

import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.WorkClinic;
import com.zenrovel.topden.repository.WorkClinicRepository;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.utils.rx.RxObserver;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ClinicManagePresenter {
    private final ClinicManageView view;

    private final WorkClinicRepository repository;
    /**
     * This holds every in-flight request so that unsubscribe() can cancel them together when the
     * screen is destroyed.
     */
    private final CompositeSubscription subscriptions;

    public ClinicManagePresenter(ClinicManageView view) {
        this.view = view;
        repository = new WorkClinicRepository();
        subscriptions = new CompositeSubscription();
    }

    /**
     * Builds a new WorkClinic from the uid, the clinic id and the phone number, and saves it. On
     * success, onAddSuccess makes the activity reload the list.
     */
    public void addClinic(long uid, long clinicId, String clinicTel) {
        view.showLoading();
        WorkClinic workClinic = new WorkClinic();
        workClinic.setClinicId(clinicId);
        workClinic.setClinicTel(clinicTel);
        workClinic.setUid(uid);
        // subscribeOn moves the repository work to the IO scheduler, and observeOn runs the
        // callbacks on the main thread so that they can touch views.
        Subscription subscription = repository.saveClinic(workClinic)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(
                        new RxObserver<WorkClinic>() {
                            @Override
                            public void onCompleted() {
                                view.hideLoading();
                            }

                            @Override
                            public void onError(RxException ex) {
                                ((ClinicManageActivity) view).showToast(ex.getMessage());
                            }

                            @Override
                            public void onNext(WorkClinic clinic) {
                                view.onAddSuccess();
                            }
                        });
        subscriptions.add(subscription);
    }

    /**
     * Here id is the WorkClinic record id, not the clinic id. The Long emitted on success is
     * ignored, and only the event is used.
     */
    public void deleteClinic(long id) {
        view.showLoading();
        Subscription subscription = repository.removeClinic(id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(
                        new RxObserver<Long>() {
                            @Override
                            public void onCompleted() {
                                view.hideLoading();
                            }

                            @Override
                            public void onError(RxException ex) {
                                ((ClinicManageActivity) view).showToast(ex.getMessage());
                            }

                            @Override
                            public void onNext(Long aLong) {
                                view.onDeleteSuccess();
                            }
                        });
        subscriptions.add(subscription);
    }

    /**
     * CompositeSubscription.clear unsubscribes every held subscription and keeps the composite
     * usable for later requests.
     */
    public void unsubscribe() {
        subscriptions.clear();
    }

    /**
     * The uid is read from AccountHelper on every call, so a reload always uses the account signed
     * in at that moment.
     */
    public void loadClinics() {
        view.showLoading();
        long uid = AccountHelper.getInstance().getUid();
        Subscription subscription = repository.loadClinics(uid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(
                        new RxObserver<List<WorkClinic>>() {
                            @Override
                            public void onCompleted() {
                                view.hideLoading();
                            }

                            @Override
                            public void onError(RxException ex) {
                                ((ClinicManageActivity) view).showToast(ex.getMessage());
                            }

                            @Override
                            public void onNext(List<WorkClinic> workClinics) {
                                view.showClinics(workClinics);
                            }
                        });
        subscriptions.add(subscription);
    }
}
