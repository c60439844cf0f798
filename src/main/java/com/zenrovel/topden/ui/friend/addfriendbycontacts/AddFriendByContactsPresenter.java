/*
 * Runs the two network calls behind the add-friend-by-contacts screen and sends each result back
 * to the screen. uploadContacts passes the user's id and a list of contact strings to the
 * repository, then hands the returned users to the activity. requestFriend sends a user that holds
 * only a username; on success it marks that entry as invited at the given list position. Each
 * call's subscription goes into one CompositeSubscription so detachView can cancel them together,
 * after which the view reference is null.
 */
package com.zenrovel.topden.ui.friend.addfriendbycontacts;

import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.repository.UserRepository;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.utils.rx.RxObserver;
import com.zenrovel.topden.utils.rx.RxUtils;

import java.util.List;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class AddFriendByContactsPresenter {
    private final UserRepository repository;
    /**
     * Holds every request started by this presenter; clear() unsubscribes them all and leaves the
     * container usable for new calls.
     */
    private final CompositeSubscription subscriptions;
    private AddFriendByContactsView view;

    public AddFriendByContactsPresenter(AddFriendByContactsView view) {
        this.view = view;
        this.repository = UserRepository.getInstance();
        this.subscriptions = new CompositeSubscription();

    }

    public void requestFriend(final int position, final String username) {
        User user = new User();
        user.setUsername(username);
        // Each callback casts the view to AddFriendByContactsActivity because
        // AddFriendByContactsView declares no methods, so a view of any other class would fail
        // with ClassCastException here.
        Subscription subscription = RxUtils.setObsMainThread(repository.updateUser(user)).subscribe(new RxObserver() {
            @Override
            public void onError(RxException e) {
                ((AddFriendByContactsActivity) view).onError(e.getMessage());
            }

            @Override
            public void onNext(Object o) {
                User result = (User) o;
                ((AddFriendByContactsActivity) view).addInvitedPhone(position, username);
            }

            @Override
            public void onCompleted() {

            }
        });
        // Keeping the subscription lets detachView unsubscribe it if the screen closes before the
        // response arrives.
        subscriptions.add(subscription);

    }


    /**
     * 上传通讯录到服务器
     */
    public void uploadContacts(Long uid, List<String> contactLists) {
        // The response is cast to List<User> in onNext, so the repository must emit a list of
        // users for this call.
        Subscription subscription = RxUtils.setObsMainThread(repository.listUsersByIds(uid, contactLists)).subscribe(new RxObserver() {
            @Override
            public void onError(RxException e) {
                ((AddFriendByContactsActivity) view).onError(e.getMessage());
            }

            @Override
            public void onNext(Object o) {
                List<User> users = (List<User>) o;
                ((AddFriendByContactsActivity) view).onUsersLoaded(users);
            }

            @Override
            public void onCompleted() {

            }
        });
        subscriptions.add(subscription);
    }

    /**
     * Cancels running requests and releases the view; call from the view's onDestroy.
     */
    public void detachView() {
        subscriptions.clear();
        view = null;
    }
}
