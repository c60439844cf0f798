/*
 * Builds a friend-request record from the sender id, target id and message, and submits it through
 * DentistFriendModel. Errors are shown as a toast, and on success the first record returned goes
 * to the activity.
 */
package com.zenrovel.topden.ui.friend.addfriendrequest;

import com.zenrovel.topden.data.bean.DentistFriend;
import com.zenrovel.topden.model.DentistFriendModel;
import com.zenrovel.topden.model.callback.ListCallback;
import com.zenrovel.topden.sal.commom.SalError;

import java.util.List;

/**
 * 添加好友
 */
public class AddFriendRequestPresenter {
    private AddFriendRequestView view;
    private DentistFriendModel model = new DentistFriendModel();

    public AddFriendRequestPresenter(AddFriendRequestView view) {
        this.view = view;
    }

    /**
     * The view is cast to AddFriendRequestActivity in both callbacks, since AddFriendRequestView
     * declares no methods.
     */
    public void sendFriendRequest(Long uid, Long friendId, String requestMessage) {

        DentistFriend dentistFriend = new DentistFriend();
        dentistFriend.setDentistId(uid);
        dentistFriend.setDentistFriendId(friendId);
        dentistFriend.setRemark(requestMessage);
        dentistFriend.setType(1);
        dentistFriend.setStatus(1);
        model.addFriend(new ListCallback<DentistFriend>() {
            @Override
            public void onError(SalError error) {
                ((AddFriendRequestActivity) view).showToast(error.getMessage());
            }

            @Override
            public void onSuccess(List<DentistFriend> objects) {
                // Only the first returned record is used; an empty list would throw
                // IndexOutOfBoundsException here.
                DentistFriend newFriend = objects.get(0);
                ((AddFriendRequestActivity) view).onRequestSuccess(newFriend);
            }
        }, dentistFriend);
    }
}
