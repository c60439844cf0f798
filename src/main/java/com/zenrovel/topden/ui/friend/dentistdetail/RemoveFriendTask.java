/*
 * Follow-up task that DentistDetailPresenter.loadFriend starts. doIOTask fetches friends for the
 * current user's uid and the given dentistFriendId through the presenter's dentistFriendModel.
 * onResult posts event 104 on the "DentistFriendModel" RxBus channel only when the fetch succeeded
 * with an OK status.
 */
package com.zenrovel.topden.ui.friend.dentistdetail;

import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.sal.commom.QueryResult;
import com.zenrovel.topden.sal.commom.Result;
import com.zenrovel.topden.utils.AsyncTask;
import com.zenrovel.topden.utils.rx.Event;
import com.zenrovel.topden.utils.rx.RxBus;

class RemoveFriendTask extends AsyncTask {
    final DentistDetailPresenter presenter;
    final Long dentistFriendId;

    RemoveFriendTask(DentistDetailPresenter presenter, Long dentistFriendId) {
        this.presenter = presenter;
        this.dentistFriendId = dentistFriendId;
    }

    @Override
    protected Object doIOTask() {
        long uid = AccountHelper.getInstance().getUid();
        return presenter.dentistFriendModel.fetchFriendsFromNet(uid, dentistFriendId);
    }

    @Override
    protected void onResult(Throwable throwable, Object object) {
        // The status is read only when throwable is null, because && short-circuits; on failure
        // nothing is posted.
        Result qr = (QueryResult) object;
        if (throwable == null && Result.API_STATUS_OK == qr.getStatus()) {
            RxBus.get().post("DentistFriendModel", new Event(104));
        }
    }
}
