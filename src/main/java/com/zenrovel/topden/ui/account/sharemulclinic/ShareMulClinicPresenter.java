/*
 * Loads the current user's work clinics off the main thread and hands them to the share activity,
 * each paired with a colour pair. loadClinics subscribes on the IO scheduler and delivers on the
 * main thread. The result passes through dispatchClinics into ShareMulClinicActivity.showClinics.
 * unsubscribe cancels any load still running.
 */
package com.zenrovel.topden.ui.account.sharemulclinic;

import com.zenrovel.topden.MainApplication;
import com.zenrovel.topden.constant.AppConstants;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.WorkClinic;
import com.zenrovel.topden.data.bean.dict.Clinic;
import com.zenrovel.topden.repository.WorkClinicRepository;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.ui.BasePresenter;
import com.zenrovel.topden.utils.CustomToast;
import com.zenrovel.topden.utils.rx.RxObserver;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ShareMulClinicPresenter extends BasePresenter {

    /**
     * Keeps each load's subscription so unsubscribe can cancel it; clear() leaves the composite
     * usable for later loads.
     */
    private final CompositeSubscription subscriptions;
    private final WorkClinicRepository service;
    private ShareMulClinicView view;

    public ShareMulClinicPresenter(ShareMulClinicView view) {
        this.view = view;
        this.service = new WorkClinicRepository();
        this.subscriptions = new CompositeSubscription();
    }

    /**
     * Keeps the server's order and gives clinic i the colour pair at colorPairs[i], keyed by
     * clinic id. There must be no more work clinics than colour pairs. The view passed to the
     * constructor must be a ShareMulClinicActivity because of the cast.
     */
    static void dispatchClinics(ShareMulClinicPresenter presenter, List<WorkClinic> clinicWorks) {
        LinkedList<Clinic> clinicList = new LinkedList<>();
        Map<Long, int[]> colorMap = new HashMap<>();
        for (int i = 0; i < clinicWorks.size(); i++) {
            WorkClinic workClinic = clinicWorks.get(i);
            clinicList.add(workClinic.getClinic());
            colorMap.put(workClinic.getClinicId(), AppConstants.colorPairs[i]);
        }
        ((ShareMulClinicActivity) presenter.view).showClinics(clinicList, colorMap);
    }

    // Unsubscribe Observables
    public void unsubscribe() {
        subscriptions.clear();
    }

    public void loadClinics() {
        Subscription s = service.loadClinics(AccountHelper.getInstance().getUid()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxObserver<List<WorkClinic>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(RxException e) {
                // Errors only show a long toast with the exception message, using the application
                // context; the list stays as it was.
                CustomToast.show(MainApplication.getInstance().getApplication(), e.getMessage(), CustomToast.LENGTH_LONG);
            }

            @Override
            public void onNext(List<WorkClinic> workClinics) {
                // Each emitted list replaces the adapter's items through dispatchClinics.
                ShareMulClinicPresenter.dispatchClinics(ShareMulClinicPresenter.this, workClinics);
            }
        });

        // Registered so that unsubscribe, called from the activity's onDestroy, can cancel this
        // request.
        subscriptions.add(s);
    }
}
