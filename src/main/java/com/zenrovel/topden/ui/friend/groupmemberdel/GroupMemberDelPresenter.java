/*
 * Runs the member list load and the removal request off the main thread and hands the results back
 * to the activity. Both operations show a loading indicator first and hide it in onResult before
 * checking the outcome, so it clears on success and on failure. Loading reads the cached members
 * of the group and drops the signed-in user. Removal sends the chosen member ids and, on success,
 * closes the screen and posts an event on the bus.
 */
package com.zenrovel.topden.ui.friend.groupmemberdel;

import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.IMDentistGroupMember;
import com.zenrovel.topden.model.GroupMemberModel;
import com.zenrovel.topden.sal.commom.DelResult;
import com.zenrovel.topden.sal.commom.Result;
import com.zenrovel.topden.utils.AsyncTask;
import com.zenrovel.topden.utils.rx.Event;
import com.zenrovel.topden.utils.rx.RxBus;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class GroupMemberDelPresenter {

    /**
     * Typed as the view interface but cast to GroupMemberDelActivity at each use, since the
     * interface declares no methods.
     */
    private final GroupMemberDelView view;
    private final GroupMemberModel model;

    public GroupMemberDelPresenter(GroupMemberDelView view) {
        this.model = new GroupMemberModel();
        this.view = view;
    }

    void onDestroy() {

    }

    /**
     * ids are member ids taken from the adapter's selectedUsers. The signed-in uid is read before
     * the task starts and captured for the background call.
     */
    public void removeMembers(final Long groupId, final Collection<Long> ids) {
        ((GroupMemberDelActivity)view).showLoading("正在删除...");
        final long uid = AccountHelper.getInstance().getUid();
        new AsyncTask() {
            @Override
            protected Object doIOTask() {
                return model.removeGroupMembers(uid, ids);
            }

            @Override
            protected void onResult(Throwable error, final Object data) {
                final DelResult result = (DelResult) data;
                ((GroupMemberDelActivity)view).hideLoading();
                // There are three outcomes: a thrown error shows a fixed toast, a failed API
                // status shows the server's error message, and anything else counts as success.
                if (null != error) {
                    ((GroupMemberDelActivity)view).showToast("删除失败");
                } else if (result.getStatus() == Result.API_STATUS_FAILED) {
                    String msg = result.getError().getMessage();
                    ((GroupMemberDelActivity)view).showToast(msg);
                } else {
                    ((GroupMemberDelActivity)view).finish();
                    // Posted after finish on this topic; the event carries the group id, so
                    // listeners learn which group changed.
                    RxBus.get().post("DentistGroupMemberModel", new Event(202, groupId));
                }
            }
        }.execute();
    }

    public void loadMembers(final long groupId) {
        // The uid is read on the calling thread and captured for the background filter.
        final long uid = AccountHelper.getInstance().getUid();
        ((GroupMemberDelActivity)view).showLoading("加载...");
        new AsyncTask() {
            @Override
            protected Object doIOTask() {
                List<IMDentistGroupMember> all = model.getCachedGroupMembers(groupId, null);
                Iterator<IMDentistGroupMember> iterator = all.iterator();
                // Iterator.remove lets the list shrink inside the loop without a
                // ConcurrentModificationException. This keeps the signed-in user out of the list
                // offered for removal.
                while (iterator.hasNext()) {
                    IMDentistGroupMember groupMember = iterator.next();
                    if (uid == groupMember.getDentistId()) {
                        // 如果是自己是不删除
                        iterator.remove();
                    }
                }
                return all;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void onResult(Throwable error, final Object data) {
                final List<IMDentistGroupMember> members = (List<IMDentistGroupMember>) data;
                ((GroupMemberDelActivity)view).hideLoading();
                // On error the list is left as it was and only a toast is shown.
                if (null != error) {
                    ((GroupMemberDelActivity)view).showToast("加载失败");
                    return;
                }
                ((GroupMemberDelActivity)view).showMembers(members);
            }
        }.execute();
    }
}
