/*
 * Does the network work for the group settings screen on AsyncTask background calls, then reports
 * back on the view. The view is always cast to GroupDetailActivity. The presenter holds the same
 * group object the activity passed in. In its constructor it subscribes to member-change events on
 * the event bus, and unregisterEvents has to be called to remove that subscriber. Disbanding or
 * leaving the group finishes the screen and posts an event carrying the group's esname, while
 * loading and the quiet setting update the view or show a toast.
 */
package com.zenrovel.topden.ui.friend.groupdetail;

import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.IMDentistGroup;
import com.zenrovel.topden.data.bean.IMDentistGroupMember;
import com.zenrovel.topden.model.DentistGroupModel;
import com.zenrovel.topden.model.GroupMemberModel;
import com.zenrovel.topden.sal.commom.DelResult;
import com.zenrovel.topden.sal.commom.ModResult;
import com.zenrovel.topden.sal.commom.QueryResult;
import com.zenrovel.topden.sal.commom.Result;
import com.zenrovel.topden.ui.BasePresenter;
import com.zenrovel.topden.utils.AsyncTask;
import com.zenrovel.topden.utils.rx.Event;
import com.zenrovel.topden.utils.rx.EventSubscriber;
import com.zenrovel.topden.utils.rx.RxBus;

import java.util.List;

import rx.Observable;

public class GroupDetailPresenter extends BasePresenter {
    private final GroupDetailView activity;
    private final Observable<Event> groupEvents;
    private IMDentistGroup group;

    public GroupDetailPresenter(GroupDetailView activity, final IMDentistGroup group) {
        this.activity = activity;
        this.group = group;
        // The subscriber reloads the member list when an event for this group has what code 201 or
        // 202. The cast to long requires event.obj to be a boxed Long.
        groupEvents = RxBus.get().register("DentistGroupMemberModel", new EventSubscriber() {
            @Override
            public void onEvent(Object obj) {
                Event event = (Event) obj;
                long groupId = (long) event.obj;
                if (groupId == group.getId()) {
                    switch (event.what) {
                        // 成员被删除或添加
                        case 201:
                        case 202: {
                            loadMembers();
                        }
                        break;
                    }
                }
            }
        });
    }

    /**
     * Shows a loading tip and sends the delete request for the current user and group. Only a call
     * with no error and a status of API_STATUS_OK closes the screen and posts event 101. Anything
     * else shows a failure toast.
     */
    public void disbandGroup() {

        ((GroupDetailActivity) activity).showLoading("正在解散...");
        new AsyncTask() {
            @Override
            protected Object doIOTask() {
                return new DentistGroupModel().deleteDentistGroup(AccountHelper.getInstance().getUid(), group.getId());
            }

            @Override
            protected void onResult(Throwable error, Object obj) {
                DelResult result = (DelResult) obj;
                ((GroupDetailActivity) activity).hideLoading();
                // When an error is present the status is never read, because the && stops before
                // result is used.
                if (error == null && result.getStatus() == Result.API_STATUS_OK) {
                        ((GroupDetailActivity) activity).finish();
                        Event event = new Event(101, group.getEsname());
                        RxBus.get().post("DentistGroupModel", event);
                } else {
                    ((GroupDetailActivity) activity).showToast("群解散失败!");
                }
            }

        }.execute();
    }

    /**
     * Removes the current user from the group. It follows the same flow as disbandGroup, including
     * the success event, but shows its own loading text and failure text.
     */
    public void quitGroup() {
        ((GroupDetailActivity) activity).showLoading("正在退出...");
        new AsyncTask() {
            @Override
            protected Object doIOTask() {
                long myDid = AccountHelper.getInstance().getUid();
                return new GroupMemberModel().removeGroupMember(myDid, group.getId());
            }

            @Override
            protected void onResult(Throwable error, Object obj) {
                DelResult result = (DelResult) obj;
                ((GroupDetailActivity) activity).hideLoading();
                if (error == null && result.getStatus() == Result.API_STATUS_OK) {
                        ((GroupDetailActivity) activity).finish();
                        Event event = new Event(101, group.getEsname());
                        RxBus.get().post("DentistGroupModel", event);
                } else {
                    ((GroupDetailActivity) activity).showToast("退出群失败!");
                }
            }

        }.execute();
    }

    public IMDentistGroup getGroup() {
        return group;
    }

    /**
     * Compares the group's owner id with the logged-in uid, so the answer is worked out again on
     * every call.
     */
    public boolean isMaster() {
        long myDid = AccountHelper.getInstance().getUid();
        return group.getMasterId() == myDid;
    }

    /**
     * No loading indicator here; the local value is changed before the request and is restored
     * only if the request throws an error.
     */
    public void updateQuietMode(final boolean isChecked) {
        // Sets the value on the shared group again, so the group holds it even when the method is
        // not called from the switch listener.
        group.setQuietMode(isChecked);
        new AsyncTask() {
            @Override
            protected Object doIOTask() {
                long myDid = AccountHelper.getInstance().getUid();
                return new GroupMemberModel().updateGroupMemberSettings(myDid, group);
            }

            @Override
            protected void onResult(Throwable error, Object obj) {
                ModResult result = (ModResult) obj;
                // A thrown error restores the previous value on the group and the switch and shows
                // a message; a completed request with a non-200 status shows the server's message.
                if (error != null) {
                    // The old value is stored before setChecked, so the activity's guard sees a
                    // match and does not send another request.
                    group.setQuietMode(!isChecked);
                    ((GroupDetailActivity) activity).quietSwitch.setChecked(!isChecked);
                    ((GroupDetailActivity) activity).showToast("设置失败!");
                } else if (result.getStatus() != Result.API_STATUS_OK) {
                        ((GroupDetailActivity) activity).showToast(result.getError().getMessage());
                }
            }

        }.execute();
    }

    public void unregisterEvents() {
        RxBus.get().unregister("DentistGroupMemberModel", groupEvents);
    }

    /**
     * Fetches the members from the network with a null second argument. On success it calls
     * showMembers. On an error or a non-OK status it hides the loading tip and shows "加载失败!".
     */
    public void loadMembers() {
        ((GroupDetailActivity) activity).showLoading("加载群成员...");
        new AsyncTask() {
            @Override
            protected Object doIOTask() {
                return new GroupMemberModel().fetchGroupMembersFromNet(group.getId(), null);
            }

            @Override
            protected void onResult(Throwable error, Object obj) {
                QueryResult result = (QueryResult) obj;
                ((GroupDetailActivity) activity).hideLoading();
                if (error == null && result.getStatus() == Result.API_STATUS_OK) {
                        ((GroupDetailActivity) activity).showMembers((List<IMDentistGroupMember>) result.getData());
                } else {
                    ((GroupDetailActivity) activity).showToast("加载失败!");
                }
            }

        }.execute();

    }

}
