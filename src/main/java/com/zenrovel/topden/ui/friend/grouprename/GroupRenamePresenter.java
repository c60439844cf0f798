/*
 * Sends a renamed group to the server on a background task and reports back to the rename screen.
 * A thrown error and any non-OK status both count as failure and show the same toast. On success
 * it posts a group event on the bus and lets the activity finish with the new name.
 */
package com.zenrovel.topden.ui.friend.grouprename;

import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.IMDentistGroup;
import com.zenrovel.topden.model.DentistGroupModel;
import com.zenrovel.topden.sal.commom.ModResult;
import com.zenrovel.topden.sal.commom.Result;
import com.zenrovel.topden.utils.AsyncTask;
import com.zenrovel.topden.utils.rx.Event;
import com.zenrovel.topden.utils.rx.RxBus;

public class GroupRenamePresenter {

    private final GroupRenameView view;

    public GroupRenamePresenter(GroupRenameView view) {
        this.view = view;
    }

    void onDestroy() {

    }

    /**
     * group already holds the new name. A new model instance is created for each call.
     */
    public void renameGroup(final IMDentistGroup group) {

        ((GroupRenameActivity)view).showLoading(null);
        new AsyncTask() {
            @Override
            protected Object doIOTask() {
                return new DentistGroupModel().updateDentistGroup(
                        AccountHelper.getInstance().getUid(), group);
            }

            @Override
            protected void onResult(Throwable error, final Object data) {
                final ModResult result = (ModResult) data;
                ((GroupRenameActivity)view).hideLoading();
                if (null != error || result.getStatus() != Result.API_STATUS_OK) {
                    ((GroupRenameActivity)view).showToast("修改失败!");
                } else {
                    // Posted before the screen closes; the event carries the group id, so
                    // listeners of this topic learn which group was renamed.
                    RxBus.get().post("DentistGroupModel", new Event(103, group.getId()));
                    ((GroupRenameActivity)view).finishWithResult();
                }

            }
        }.execute();
    }
}
