/*
 * Runs the picker's three background jobs: loading friends together with the current group's
 * member uids, adding members to an existing group, and creating a new group. Each job shows the
 * activity's loading overlay, does its model calls in an AsyncTask and reports back by casting the
 * view to GroupMemberAddActivity. Success paths call onMembersAdded or onGroupCreated, and a
 * successful add also posts a member-change event on RxBus.
 */
package com.zenrovel.topden.ui.friend.groupmemberadd;

import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.DentistFriend;
import com.zenrovel.topden.data.bean.IMDentistGroup;
import com.zenrovel.topden.data.bean.IMDentistGroupMember;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.model.DentistFriendModel;
import com.zenrovel.topden.model.DentistGroupModel;
import com.zenrovel.topden.model.GroupMemberModel;
import com.zenrovel.topden.model.ModelImp;
import com.zenrovel.topden.sal.commom.AddResult;
import com.zenrovel.topden.sal.commom.QueryResult;
import com.zenrovel.topden.sal.commom.Result;
import com.zenrovel.topden.ui.friend.conversation.ChatWithDentistActivity;
import com.zenrovel.topden.utils.AsyncTask;
import com.zenrovel.topden.utils.rx.Event;
import com.zenrovel.topden.utils.rx.RxBus;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GroupMemberAddPresenter
{
    private final GroupMemberAddView view;
    private final DentistFriendModel friendModel;
    private final GroupMemberModel groupModel;

    public GroupMemberAddPresenter(GroupMemberAddView view)
    {
        this.view = view;
        this.friendModel =  new DentistFriendModel();
        this.groupModel = new GroupMemberModel();
    }

    /**
     * Shows the overlay before the task starts; onResult hides it whatever the outcome.
     */
    public void addMembers(final Long groupId, final Collection<Long> memberUids)
    {
        ((GroupMemberAddActivity)view).showLoading("正在添加...");

        final long uid = AccountHelper.getInstance().getUid();

        new AsyncTask()
        {

            @Override
            protected Object doIOTask()
            {
                // Sends the logged-in uid, the group id and the uids to add in a single call.
                return groupModel.addGroupMembers(uid, groupId, memberUids);
            }

            @Override
            protected void onResult(Throwable error, Object data)
            {
                AddResult result = (AddResult)data;
                ((GroupMemberAddActivity)view).hideLoading();
                // A null result with an error shows a generic toast; a null result without an
                // error only hides the overlay.
                if(result == null && error != null)
                {
                    ((GroupMemberAddActivity)view).showToast("添加失败");
                }
                else if(result != null)
                {
                    // Any status other than API_STATUS_FAILED counts as success.
                    if(result.getStatus() != Result.API_STATUS_FAILED)
                    {
                        //成功
                        ((GroupMemberAddActivity) view).onMembersAdded();

                        //通知群成员变更
                        Event dentistFriendEvent = new Event(201, groupId);
                        // Posts event code 201 with the group id on the "DentistGroupMemberModel"
                        // tag, after onMembersAdded has already finished the activity.
                        RxBus.get().post("DentistGroupMemberModel", dentistFriendEvent);
                    }
                    else
                    {
                        ((GroupMemberAddActivity) view).showToast(result.getError().getMessage());
                    }
                }
            }
        }.execute();
    }

    //创建群聊
    public void createGroup(final Collection<User> members)
    {
        // Null or empty input stops here with a toast, and no task starts.
        if(members == null || members.size() < 1)
        {
            ((GroupMemberAddActivity) view).showToast("请选择好友");
            return ;
        }

        // A single member opens a one-to-one chat with that user by uid instead of creating a
        // group; the picker finishes first.
        if(members.size() == 1)
        {
            User user = members.iterator().next();
            ((GroupMemberAddActivity)view).finish();
            ChatWithDentistActivity.startChat((GroupMemberAddActivity)view, String.valueOf(user.getUid()));
        }
        else
        {
            ((GroupMemberAddActivity)view).showLoading("正在创建群聊...");

            new AsyncTask()
            {

                @Override
                protected Object doIOTask()
                {
                    // The member list starts with the logged-in user, followed by every chosen
                    // member in the collection's iteration order.
                    List<IMDentistGroupMember> groupMembers = new LinkedList<IMDentistGroupMember>();
                    StringBuilder groupName = new StringBuilder();

                    User loginUser = AccountHelper.getInstance().getAccount();
                    // Each name is prefixed by the separator, so substring(1) can drop the first
                    // one later.
                    groupName.append("、").append(loginUser.getRealname());

                    IMDentistGroupMember groupMemberSelf = new IMDentistGroupMember();
                    groupMemberSelf.setDentistId(loginUser.getUid());
                    groupMembers.add(groupMemberSelf);

                    int n = 0;
                    for (User member : members)
                    {
                        IMDentistGroupMember groupMember = new IMDentistGroupMember();
                        groupMember.setDentistId(member.getUid());
                        groupMembers.add(groupMember);

                        // Only the first three chosen members go into the name, but every chosen
                        // member is still added to the group.
                        if (n++ < 3)
                        {
                            groupName.append("、").append(member.getRealname());
                        }
                    }

                    IMDentistGroup group = new IMDentistGroup();
                    // The logged-in user is the group's master as well as its first member.
                    group.setMasterId(loginUser.getUid());
                    group.setDentistGroupMembers(groupMembers);

                    // Example: the logged-in user "Me" with members "A", "B" and "C" builds
                    // "、Me、A、B、C" of length 9, so the name becomes "Me、A、B、C". From length 11 up,
                    // characters 1 to 9 are kept and "…" is appended.
                    if (groupName.length() < 11)
                    {
                        group.setGroupName(groupName.substring(1, groupName.length()));
                    }
                    else
                    {
                        group.setGroupName(groupName.substring(1, 10) + "…");
                    }

                    return new DentistGroupModel().addDentistGroup(loginUser.getUid(), group);
                }

                @Override
                protected void onResult(Throwable error, Object data)
                {
                    AddResult result = (AddResult)data;
                    ((GroupMemberAddActivity)view).hideLoading();
                    // Unlike addMembers, a null result always shows the failure toast, whether or
                    // not an error was reported.
                    if(result == null)
                    {
                        ((GroupMemberAddActivity)view).showToast("创建失败");
                    }
                    else
                    {
                        if(result.getStatus() != Result.API_STATUS_FAILED)
                        {
                            // The reply data is read as a map, and its first value is taken as the
                            // created group and opened in chat.
                            Map dentistGroupMap  = (Map) result.getData();
                            ((GroupMemberAddActivity)view).onGroupCreated((IMDentistGroup)dentistGroupMap.values().iterator().next());
                        }
                        else
                        {
                            ((GroupMemberAddActivity)view).showToast(result.getError().getMessage());
                        }
                    }
                }
            }.execute();
        }
    }


    /**
     * 加载好友列表
     */
    public void loadFriends(long groupId)
    {
        // Reads the uid on the calling thread before the task starts.
        final long uid = AccountHelper.getInstance().getUid();

        ((GroupMemberAddActivity)view).showLoading("加载...");

        // The task keeps its results in its own fields, filling them in doIOTask and reading them
        // in onResult, which is why doIOTask returns null.
        new AsyncTask()
        {
            //本地好友列表
            List<DentistFriend> friends;
            //群里面的好友uid的set
            Set<Long> inGroupUids = new HashSet<Long>();

            @Override
            protected Object doIOTask()
            {
                QueryResult<List<DentistFriend>> queryResult =
                        friendModel.getFriends(ModelImp.NetMode.FROM_CACHE_OR_NET, uid, null);

                //得到好友列表
                if(queryResult.getStatus() == Result.API_STATUS_OK)
                {
                    friends = queryResult.getData();
                }
                else
                {
                    // A failed friends query gives an empty list, so showFriends still receives a
                    // non-null list.
                    friends = new LinkedList<DentistFriend>();
                }

                // The group's members are looked up only for ids above 0; the create-mode id of -1
                // skips this.
                if(groupId > 0)
                {
                    //获取群成员uid
                    QueryResult<List<IMDentistGroupMember>> queryGroupResult =
                            groupModel.getGroupMembers(ModelImp.NetMode.FROM_CACHE_OR_NET, groupId, null);

                    // A failed member query leaves the set empty, so no friend is locked as
                    // already in the group.
                    if(queryGroupResult.getStatus() == Result.API_STATUS_OK)
                    {
                        for(IMDentistGroupMember groupMember : queryGroupResult.getData())
                        {
                            inGroupUids.add(groupMember.getDentistId());
                        }
                    }
                }

                return null;
            }

            // Ignores both error and data and passes the friends and uids collected in doIOTask to
            // showFriends.
            @Override
            protected void onResult(Throwable error, Object data)
            {
                ((GroupMemberAddActivity)view).hideLoading();
                ((GroupMemberAddActivity)view).showFriends(friends, inGroupUids);
            }
        }.execute();
    }
}
