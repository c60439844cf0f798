/*
 * Loads the dentists for a dentist id and clinic id from UserRepository and hands the list or the
 * error message to the clinic screen. Every subscription is held in one CompositeSubscription, so
 * clear can cancel them all.
 */
package com.zenrovel.topden.ui.friend.addfriendbyclinic;

import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.repository.UserRepository;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.utils.rx.RxObserver;
import com.zenrovel.topden.utils.rx.RxUtils;

import java.util.List;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class AddFriendByClinicPresenter {
    private AddFriendByClinicView view;

    private final UserRepository dataSource;

    private final CompositeSubscription subscriptions;

    public AddFriendByClinicPresenter(AddFriendByClinicView view) {
        this.view = view;
        dataSource = UserRepository.getInstance();
        subscriptions = new CompositeSubscription();
    }

    /**
     * Unsubscribes every load started so far; later loadDentists calls still work because clear,
     * unlike unsubscribe, leaves the composite usable.
     */
    public void clear() {
        subscriptions.clear();
    }

    public void loadDentists(Long dentistId, Long clinicId) {
        Subscription dentistSub = RxUtils.setObsMainThread(dataSource.listUsersByDentist(dentistId, clinicId)).subscribe(new RxObserver() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(RxException e) {
                ((AddFriendByClinicActivity) view).onError(e.getMessage());
            }

            @Override
            public void onNext(Object data) {
                // onNext receives an Object, so it is cast to a list of users before being passed
                // to showDentists.
                List<User> doctors = (List<User>) data;
                ((AddFriendByClinicActivity) view).showDentists(doctors);
            }
        });
        subscriptions.add(dentistSub);
    }
}
