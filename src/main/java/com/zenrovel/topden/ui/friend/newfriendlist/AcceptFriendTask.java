/*
 * Accepting a friend request ends here. doIOTask fetches that friend from the network using the
 * logged-in uid and the given friendId. On success with an OK status, onResult posts event 104 on
 * the DentistFriendModel bus.
 */
package com.zenrovel.topden.ui.friend.newfriendlist;

import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.sal.commom.QueryResult;
import com.zenrovel.topden.sal.commom.Result;
import com.zenrovel.topden.utils.AsyncTask;
import com.zenrovel.topden.utils.rx.Event;
import com.zenrovel.topden.utils.rx.RxBus;

class AcceptFriendTask extends AsyncTask<Object> {
    final NewFriendPresenter presenter;
    final Long friendId;

    AcceptFriendTask(NewFriendPresenter presenter, Long friendId) {
        this.presenter = presenter;
        this.friendId = friendId;
    }



    @Override
    protected Object doIOTask() {
        long uid = AccountHelper.getInstance().getUid();
        return presenter.friendModel.fetchFriendsFromNet(uid, friendId);
    }

    @Override
    protected void onResult(Throwable throwable, Object obj) {
        Result result = (QueryResult) obj;
        // The throwable test comes first, so getStatus is only reached when the call did not fail.
        if(throwable == null && Result.API_STATUS_OK == result.getStatus()) {
            // tell the friend list subscribers that the friend list changed
            RxBus.get().post("DentistFriendModel",
                    new Event(104));
        }
    }
}
