/*
 * Backs the dentist detail screen: it deletes a friend, refreshes a friend's status, and loads a
 * dentist's user record together with a tag count. Every view call casts view to
 * DentistIntroductionActivity, so the view given to the constructor must be that activity.
 * Deletion and status refresh use DentistFriendModel callbacks. loadDentistInfo uses an Rx zip
 * whose subscription is held in a CompositeSubscription that release() clears. A successful
 * deletion posts event 103 on the "DentistFriendModel" RxBus channel, and a successful status
 * refresh starts a RemoveFriendTask.
 */
package com.zenrovel.topden.ui.friend.dentistdetail;

import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.repository.TopicRepository;
import com.zenrovel.topden.repository.UserRepository;
import com.zenrovel.topden.data.bean.DentistFriend;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.model.DentistFriendModel;
import com.zenrovel.topden.model.callback.LongListCallback;
import com.zenrovel.topden.model.callback.LongMapCallback;
import com.zenrovel.topden.sal.commom.SalError;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.ui.BasePresenter;
import com.zenrovel.topden.utils.rx.Event;
import com.zenrovel.topden.utils.rx.RxBus;
import com.zenrovel.topden.utils.rx.RxObserver;

import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class DentistDetailPresenter extends BasePresenter {
    /**
     * Package-private so RemoveFriendTask can call fetchFriendsFromNet on it.
     */
    DentistFriendModel dentistFriendModel;
    private DentistDetailView view;
    /**
     * Only getTagCount is used from this repository.
     */
    private final TopicRepository friendStateModel;
    private final CompositeSubscription subscriptions;
    private final UserRepository userRepository;

    public DentistDetailPresenter(DentistDetailView view) {
        this.view = view;
        dentistFriendModel = new DentistFriendModel();
        friendStateModel = new TopicRepository();
        userRepository = UserRepository.getInstance();
        subscriptions = new CompositeSubscription();
    }

    /**
     * Loading is shown before the request; on success event 103 with friendId is posted before the
     * activity finishes, so listeners learn of the removal even though this screen closes.
     */
    public void deleteFriend(Long userId, final Long friendId) {
        ((DentistIntroductionActivity) view).showLoading("正在提交...");
        dentistFriendModel.deleteFriend(new LongListCallback() {
            @Override
            public void onError(SalError error) {
                ((DentistIntroductionActivity) view).hideLoading();
                ((DentistIntroductionActivity) view).showToast(error.getMessage());
            }

            @Override
            public void onSuccess(List<Long> idList) {
                ((DentistIntroductionActivity) view).hideLoading();
                Event event = new Event(103, friendId);
                RxBus.get().post("DentistFriendModel", event);
                BaseActivity intoductActivity = (DentistIntroductionActivity) view;
                intoductActivity.showToast("删除成功");
                intoductActivity.finish();
            }
        }, userId, friendId);
    }

    /**
     * Unsubscribes the pending loadDentistInfo pipelines so their results no longer reach the
     * view; the composite stays usable for later loads.
     */
    public void release() {
        subscriptions.clear();
    }

    /**
     * Calls updateFriendStatus for getId() with argument 2. On success the updated friend is
     * looked up by that id, which yields null if the map lacks it. RemoveFriendTask then runs with
     * getDentistFriendId(), a separate id.
     */
    public void loadFriend(final DentistFriend dentistFriend) {
        final Long friendId = dentistFriend.getId();
        dentistFriendModel.updateFriendStatus(new LongMapCallback<DentistFriend>() {
            @Override
            public void onError(SalError error) {
                ((DentistIntroductionActivity) view).hideLoading();
                ((DentistIntroductionActivity) view).showToast(error.getMessage());
            }

            @Override
            public void onSuccess(Map<Long, DentistFriend> dentistFriendMap) {
                ((DentistIntroductionActivity) view).hideLoading();
                ((DentistIntroductionActivity) view).onFriendUpdated(dentistFriendMap.get(friendId));
                new RemoveFriendTask(DentistDetailPresenter.this, dentistFriend.getDentistFriendId())
                        .execute();
            }
        }, friendId, 2);
    }

    public void loadDentistInfo(Long dentistId) {
        ((DentistIntroductionActivity) view).showLoading("正在加载...");
        long uid = AccountHelper.getInstance().getUid();
        // zip pairs the first emission of each source and fails as a whole if either fails. For
        // example, an empty user list and a tag count of 5 give DentistInfo(null, 5).
        Observable o = Observable.zip(userRepository.listUsersForClinic(uid, dentistId),
                friendStateModel.getTagCount(uid, dentistId), new Func2<List<User>, Long, DentistInfo>() {
                    @Override
                    public DentistInfo call(List<User> users, Long tagCount) {
                        User user = null;
                        // Only the first user is kept; a null or empty list yields a null user,
                        // which is passed on to showDentistInfo.
                        if (users != null && !users.isEmpty()) {
                            user = users.get(0);
                        }
                        return new DentistInfo(user, tagCount);
                    }
                });
        // Work runs on the io scheduler and results are observed on the Android main thread, so
        // the view calls happen on the UI thread.
        Subscription subscription = o
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxObserver() {

                    @Override
                    public void onError(RxException e) {
                        ((DentistIntroductionActivity) view).hideLoading();
                        ((DentistIntroductionActivity) view).showToast(e.getMessage());
                    }

                    @Override
                    public void onCompleted() {
                        ((DentistIntroductionActivity) view).hideLoading();
                    }

                    @Override
                    public void onNext(Object object) {
                        DentistInfo dentistInfo = (DentistInfo) object;
                        ((DentistIntroductionActivity) view).showDentistInfo(dentistInfo.user, dentistInfo.friendCount);
                    }
                });
        // Kept here so release() can cancel it if the screen goes away mid-load.
        subscriptions.add(subscription);
    }

    /**
     * Carries the zipped pair; friendCount holds the tag count from getTagCount.
     */
    private class DentistInfo {
        User user;
        long friendCount;

        DentistInfo(User user, long friendCount) {
            this.user = user;
            this.friendCount = friendCount;
        }
    }
}
