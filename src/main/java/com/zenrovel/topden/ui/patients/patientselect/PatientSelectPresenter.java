/*
 * Loads the logged-in dentist's patient relations from RelationRepository on an IO thread and
 * delivers them on the main thread. The view is cast to PatientSelectActivity for the loading
 * indicator, toasts and refresh, so only that activity works as a view. Each emitted list is
 * handed to a new SectionRefreshTask, which fills the adapter and the sidebar. Every subscription
 * is added to a CompositeSubscription.
 */
package com.zenrovel.topden.ui.patients.patientselect;

import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.Relation;
import com.zenrovel.topden.repository.RelationRepository;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.utils.rx.RxObserver;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class PatientSelectPresenter {
    private final RelationRepository repository;
    private final CompositeSubscription subscriptions;

    private PatientSelectView view;

    public PatientSelectPresenter(PatientSelectView view) {
        this.view = view;
        this.repository = RelationRepository.getInstance();
        this.subscriptions = new CompositeSubscription();
    }

    public void loadPatients() {
        // The current account's uid is used as the dentist id whose patients are listed.
        long dentistId = AccountHelper.getInstance().getUid();
        PatientSelectActivity activity = (PatientSelectActivity) view;
        // The indicator is shown before subscribing; onCompleted hides it, SectionRefreshTask also
        // hides it after applying a list, and onError only shows the message as a toast.
        activity.showLoading();
        Subscription subscription = this.repository.listRelationsByDentist(dentistId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new RxObserver<List<Relation>>() {
                    @Override
                    public void onCompleted() {
                        ((PatientSelectActivity) view).hideLoading();
                    }

                    @Override
                    public void onError(RxException e) {
                        ((PatientSelectActivity) view).showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(List<Relation> relations) {
                        // One refresh task per emitted list; each replaces the adapter's items.
                        new SectionRefreshTask((PatientSelectActivity) view, relations).execute();
                    }
                });
        this.subscriptions.add(subscription);
    }
}
