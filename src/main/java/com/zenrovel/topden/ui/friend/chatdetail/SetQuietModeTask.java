/*
 * Saves a friend's quiet-mode flag off the main thread. On success it posts event 101 with the
 * friend's id on the "DentistFriendModel" bus; a server error status is shown as a toast.
 */
package com.zenrovel.topden.ui.friend.chatdetail;

import com.zenrovel.topden.data.bean.DentistFriend;
import com.zenrovel.topden.model.DentistFriendModel;
import com.zenrovel.topden.sal.commom.ModResult;
import com.zenrovel.topden.sal.commom.Result;
import com.zenrovel.topden.utils.AsyncTask;
import com.zenrovel.topden.utils.rx.Event;
import com.zenrovel.topden.utils.rx.RxBus;

class SetQuietModeTask extends AsyncTask {

    final DentistFriend friend;
    final ChatDetailPresenter presenter;

    SetQuietModeTask(ChatDetailPresenter presenter, DentistFriend friend) {
        this.presenter = presenter;
        this.friend = friend;
    }

    @Override
    protected Object doIOTask() {
        return new DentistFriendModel().updateFriendQuietMode(friend);
    }

    @Override
    protected void onResult(Throwable error, Object data) {
        Result result = (ModResult) data;
        // When an error is thrown, neither branch runs, so no toast and no event follow, and the
        // flag the activity already set on the friend stays as it is.
        if (error == null && result.getStatus() != Result.API_STATUS_OK) {
            ((ChatDetailActivity) presenter.view).showToast(result.getError().getMessage());
        } else if (error == null) {
            Event event = new Event(101, friend.getId());
            RxBus.get().post("DentistFriendModel", event);
        }
    }
}
