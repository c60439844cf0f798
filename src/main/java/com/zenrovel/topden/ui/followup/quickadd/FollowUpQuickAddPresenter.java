/*
 * Sends a new quick follow-up through FollowUpRepository with RxJava. addFollowUp sets the type,
 * the mode and the current account's uid as dentist id before sending. The work runs on the io
 * scheduler and the result is delivered on the Android main thread. Success and failure go back to
 * the activity, which is reached by casting view. Each subscription is stored in a
 * CompositeSubscription.
 */
package com.zenrovel.topden.ui.followup.quickadd;

import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.FollowUp;
import com.zenrovel.topden.repository.FollowUpRepository;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.ui.BasePresenter;
import com.zenrovel.topden.utils.rx.RxObserver;

import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class FollowUpQuickAddPresenter extends BasePresenter {

    private FollowUpQuickAddView view;
    /**
     * Collects every subscription that addFollowUp creates.
     */
    private final CompositeSubscription subscriptions;

    public FollowUpQuickAddPresenter(FollowUpQuickAddView view) {
        this.view = view;
        subscriptions = new CompositeSubscription();
    }

    public void addFollowUp(FollowUp followUp) {
        followUp.setType(FollowUp.TYPE_SNAPSHOT);
        // The dentist id is always the uid of the account held by AccountHelper, whatever the
        // caller had set.
        long uid = AccountHelper.getInstance().getUid();
        followUp.setMode(FollowUp.MODE_QUICK);
        followUp.setDentistId(uid);
        final Subscription subscription = new FollowUpRepository()
                .mapFollowUpsById(followUp)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxObserver<Map<Long, FollowUp>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(RxException e) {
                        ((FollowUpQuickAddActivity) view).showError(e.getMessage());
                    }

                    @Override
                    public void onNext(Map<Long, FollowUp> data) {
                        ((FollowUpQuickAddActivity) view).onAddSuccess(data.isEmpty() ? null : data.values().iterator().next());
                    }
                });
        subscriptions.add(subscription);
    }
}
