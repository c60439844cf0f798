/*
 * Loads the clinics that match a region template for ClinicSelectActivity. loadClinics runs the
 * repository query on the IO scheduler and delivers the result on the main thread. It then calls
 * showClinics or showError on the view, which it casts to ClinicSelectActivity. Each subscription
 * is kept so that unsubscribe can drop them all.
 */
package com.zenrovel.topden.ui.clinic.clinicSelect;

import com.zenrovel.topden.data.bean.dict.Clinic;
import com.zenrovel.topden.repository.ClinicRepository;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.utils.rx.RxObserver;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ClinicSelectPresenter {

    private final CompositeSubscription subscriptions;
    private ClinicSelectView view;
    private ClinicRepository repository;

    public ClinicSelectPresenter(ClinicSelectView view) {
        this.view = view;
        repository = new ClinicRepository();
        subscriptions = new CompositeSubscription();
    }

    public void unsubscribe() {
        // clear unsubscribes the current subscriptions but leaves the composite usable for later
        // loads.
        subscriptions.clear();
    }

    public void loadClinics(Clinic clinic) {
        Subscription sub = repository.searchClinics(clinic).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxObserver<List<Clinic>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(RxException e) {
                        ((ClinicSelectActivity) view).showError(e.getMessage());
                    }

                    @Override
                    public void onNext(List<Clinic> clinics) {
                        ((ClinicSelectActivity) view).showClinics(clinics);
                    }
                });
        subscriptions.add(sub);
    }

}
