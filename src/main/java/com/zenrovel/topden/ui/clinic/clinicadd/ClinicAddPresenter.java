/*
 * Submits a new clinic for ClinicAddActivity. addClinic subscribes to the repository call wrapped
 * by RxUtils.setObsMainThread and hands the first clinic of the result to finishWithClinic. On
 * error it shows a toast through the application instance. Subscriptions are collected so that
 * unsubscribe can drop them when the activity is destroyed.
 */
package com.zenrovel.topden.ui.clinic.clinicadd;

import com.zenrovel.topden.MainApplication;
import com.zenrovel.topden.data.bean.dict.Clinic;
import com.zenrovel.topden.repository.ClinicRepository;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.ui.BasePresenter;
import com.zenrovel.topden.utils.CustomToast;
import com.zenrovel.topden.utils.rx.RxObserver;
import com.zenrovel.topden.utils.rx.RxUtils;

import java.util.List;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class ClinicAddPresenter extends BasePresenter {
    private ClinicAddView view;
    private CompositeSubscription subscriptions;
    private final ClinicRepository repository;

    public ClinicAddPresenter(ClinicAddView view) {
        this.view = view;
        subscriptions = new CompositeSubscription();
        repository = new ClinicRepository();

    }

    public void addClinic(Clinic clinic) {
        Subscription sub = RxUtils.setObsMainThread(repository.listClinics(clinic)).subscribe(new RxObserver<List<Clinic>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(RxException e) {
                CustomToast.show(MainApplication.getInstance().getApplication
                        (), "添加失败", CustomToast.LENGTH_LONG);

            }

            @Override
            public void onNext(List<Clinic> clinics) {
                ((ClinicAddActivity) view).finishWithClinic(clinics.get(0));
            }
        });
        subscriptions.add(sub);
    }

    public void unsubscribe() {
        subscriptions.clear();
    }
}
