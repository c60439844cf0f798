/*
 * Sync handler that asks the server how many friend requests arrived since the time stored under
 * newFriendRequestLastTime. It then saves that count and posts it on RxBus. The server call runs
 * in AsyncTask's doIOTask, and the result is handled in onResult, which calls onSuccess after the
 * status check whether or not the count was saved.
 */
package com.zenrovel.topden.task.sync.handler;

import com.zenrovel.topden.context.AccountConfig;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.model.DentistFriendModel;
import com.zenrovel.topden.sal.commom.CountResult;
import com.zenrovel.topden.sal.commom.Result;
import com.zenrovel.topden.task.sync.SyncListener;
import com.zenrovel.topden.task.sync.SyncRequest;
import com.zenrovel.topden.utils.AsyncTask;
import com.zenrovel.topden.utils.DateUtils;
import com.zenrovel.topden.utils.rx.Event;
import com.zenrovel.topden.utils.rx.RxBus;

/**
 * 同步好友请求数量
 */
public class FriendRequestCountHandler extends SyncHandler {

    @Override
    public void handle(SyncListener listener, SyncRequest request) {
        // The user id is read once when handle is called and captured by the task.
        long userId = AccountHelper.getInstance().getUid();
        new AsyncTask() {
            @Override
            protected Object doIOTask() {
                // A stored time of 0, which is also the default, sends a null time instead of a
                // formatted date: a saved 0L gives time = null.
                Long timestamp = AccountConfig.getInstance().getLongExtra(AccountConfig.Key.newFriendRequestLastTime, 0L);
                String time = timestamp > 0 ? DateUtils.date2Str(timestamp, DateUtils.FORMAT_yyyy_MM_dd_HH_mm_ss) : null;
                return new DentistFriendModel().countFriends(userId, time);
            }

            @Override
            protected void onResult(Throwable error, Object data) {
                CountResult countResult = (CountResult) data;
                // The count is saved and posted as event code 102 on the DentistFriendModel tag
                // only when there is no error and the status equals API_STATUS_OK.
                if (error == null && countResult.getStatus() == Result.API_STATUS_OK) {
                    Long count = countResult.getData();
                    AccountConfig.getInstance().saveLongExtra(AccountConfig.Key.newFriendRequestCount, count);
                    Event event = new Event(102, count);
                    RxBus.get().post("DentistFriendModel", event);
                }
                listener.onSuccess();
            }
        }.execute();
    }

}
