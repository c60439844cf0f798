/*
 * Lets the user pick dentist friends either for a new group chat or to add to an existing group,
 * depending on whether the launch intent carries a positive group id. The friend list, with its
 * letter sidebar, and a horizontal strip of chosen users both reflect one selection map owned by
 * GroupMemberAddAdapter. toggleSelection keeps that map, the strip and the confirm button's count
 * in step. On confirm, the presenter either adds the chosen uids to the group or creates a group,
 * then calls back onMembersAdded or onGroupCreated, and both of these finish the screen.
 */
package com.zenrovel.topden.ui.friend.groupmemberadd;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.BaseRecyclerAdapter;
import com.zenrovel.topden.data.bean.DentistFriend;
import com.zenrovel.topden.data.bean.IMDentistGroup;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.helper.BlinkTracker;
import com.zenrovel.topden.sal.blink.BlinkAction;
import com.zenrovel.topden.sal.blink.BlinkFunction;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.ui.friend.FriendAdapter;
import com.zenrovel.topden.ui.friend.conversation.ChatWithDentistActivity;
import com.zenrovel.topden.widget.Sidebar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GroupMemberAddActivity extends BaseActivity implements GroupMemberAddView, View.OnClickListener
{
    RecyclerView selectedList;
    RecyclerView friendList;
    Sidebar sidebar;
    TextView sectionHintView;
    TextView confirmButton;


    private GroupMemberAddAdapter friendAdapter;
    private FriendAdapter selectedAdapter;
    private GroupMemberAddPresenter presenter;
    /**
     * Holds -1 when the intent carried no id; any value above 0 puts the screen in add-to-group
     * mode.
     */
    private long groupId;
    private LinearLayoutManager selectedLayoutManager;

    /**
     * Extras are added only when they are non-null, so a caller passing nulls gets create mode and
     * no preselection.
     */
    public static void start(Context parentActivity, Long groupId, ArrayList<User> hasSelected)
    {
        Intent intent = new Intent();
        intent.setClass(parentActivity, GroupMemberAddActivity.class);
        if(groupId != null)
        {
            intent.putExtra("groupId", groupId);
        }

        if(hasSelected != null)
        {
            intent.putExtra("hasSelected", hasSelected);
        }
        parentActivity.startActivity(intent);
    }

    @Override
    protected int getLayout()
    {
        return R.layout.activity_add_group_member;
    }

    @Override
    protected void initView(Bundle savedInstanceState)
    {
        selectedList = (RecyclerView)findViewById(R.id.selected_list);
        friendList = (RecyclerView)findViewById(R.id.friend_list);
        sidebar = (Sidebar)findViewById(R.id.sidebar);
        sectionHintView = (TextView)findViewById(R.id.section_hint);
        (confirmButton = (TextView)findViewById(R.id.create_button)).setOnClickListener(this);

        Intent intent = getIntent();
        groupId = intent.getLongExtra("groupId", -1);

        // titlebar
        setActionBarTitle("选择联系人");
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setText("确定");
        // The back button shows a cancel label and just finishes, dropping the selection.
        showBackBtn(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        }, 0, "取消");



        presenter = new GroupMemberAddPresenter(this);
        // 设置好友列表
        friendAdapter = new GroupMemberAddAdapter();

        LinearLayoutManager friendLayoutManager = new LinearLayoutManager(getActivity());
        friendList.setLayoutManager(friendLayoutManager);
        friendList.setItemAnimator(new DefaultItemAnimator());
        // Taps in both lists go through toggleSelection, so selecting from either side has the
        // same effect.
        friendAdapter.setItemClickListener(friendClickListener);
        friendList.setAdapter(friendAdapter);

        // 已选择列表
        selectedAdapter = new FriendAdapter();

        selectedLayoutManager = new LinearLayoutManager(getActivity());
        selectedLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        selectedList.setLayoutManager(selectedLayoutManager);
        selectedList.setItemAnimator(new DefaultItemAnimator());
        selectedList.setAdapter(selectedAdapter);
        selectedAdapter.setItemClickListener(selectedClickListener);


        // 字母索引栏
        sidebar.setFloatTextView(sectionHintView);
        sidebar.setOnTouchingLetterChangedListener(new Sidebar.OnTouchingLetterChangedListener()
        {
            @Override
            public void onTouchingLetterChanged(int index)
            {
                // Maps the touched letter's section index to the first friend in that section,
                // then scrolls that row to the top with offset 0. The section tables are built in
                // showFriends through getSections.
                int sectionPosition = friendAdapter.getPositionForSection(index);
                friendLayoutManager.scrollToPositionWithOffset(sectionPosition, 0);
            }
        });

        // load friends data
        presenter.loadFriends(groupId);

        // 预选数据
        ArrayList<User> hasSelected = (ArrayList<User>)intent.getSerializableExtra("hasSelected");
        // This runs right after loadFriends starts and before its result arrives. Since
        // showFriends only adds to the in-group set, these marks survive it.
        if(hasSelected != null)
        {
            Map<Long, User> selected = friendAdapter.getSelectedMap();
            for(User user : hasSelected)
            {
                selected.put(user.getUid(), user);
                // Preselected users are also marked as already in the group, so toggleSelection
                // will not remove them and their checkboxes show checked and disabled.
                friendAdapter.markAlreadyInGroup(user.getUid());
                selectedAdapter.addItem(user);
            }

            // The count includes preselected users; for example, two users passed in give "确定(2)".
            confirmButton.setText(String.format("确定(%d)", selected.size()));
        }

    }


    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.create_button:
                Map<Long, User> selected = friendAdapter.getSelectedMap();
                // If nothing is chosen, including no preselection, the method stops here with a
                // toast.
                if(selected.size() < 1)
                {
                    showToast("请选择联系人!");
                    return;
                }

                if(groupId > 0)
                {
                    // Add mode sends only the map's uid keys, which include any preselected users.
                    presenter.addMembers(groupId, selected.keySet());
                }
                else
                {
                    // Create mode passes the User values; the presenter turns a single choice into
                    // a one-to-one chat instead of a group.
                    presenter.createGroup(selected.values());
                }

                break;
        }
    }


    private BaseRecyclerAdapter.OnItemClickListener friendClickListener = new BaseRecyclerAdapter.OnItemClickListener()
    {
        @Override
        public void onItemClick(View view, int index)
        {
            DentistFriend friend = (DentistFriend)friendAdapter.getTypedItem(index);
            User user = friend.getDentistFriend();

            toggleSelection(GroupMemberAddActivity.this, user);
        }
    };

    private BaseRecyclerAdapter.OnItemClickListener selectedClickListener = new BaseRecyclerAdapter.OnItemClickListener()
    {
        @Override
        public void onItemClick(View v, int position)
        {
            // Guards the strip against a tap that arrives after its last item was removed.
            if(selectedAdapter.getItems().isEmpty())
            {
                return;
            }

            User user = (User)selectedAdapter.getTypedItem(position);
            toggleSelection(GroupMemberAddActivity.this, user);
        }
    };


    /**
     * Static and takes the activity explicitly. It changes the adapter's selection map directly,
     * which is why both adapters are refreshed afterwards.
     */
    static void toggleSelection(GroupMemberAddActivity activity, User user)
    {
        // 如果已经在群聊中
        if(activity.friendAdapter.getAlreadyInGroup().contains(user.getUid()))
        {
            return;
        }

        // This is the adapter's own map, so the put and remove calls below are exactly what
        // bindItem reads for checkbox state.
        Map<Long, User> selected = activity.friendAdapter.getSelectedMap();
        // The map is keyed by uid, so tapping the same user in the list or in the strip toggles
        // the same entry.
        if(selected.containsKey(user.getUid()))
        {
            selected.remove(user.getUid());
            activity.selectedAdapter.removeItem(user);
        }
        else
        {
            selected.put(user.getUid(), user);
            activity.selectedAdapter.addItem(user);
        }

        // Full refreshes are needed because only the map changed, not the list items.
        activity.friendAdapter.notifyDataSetChanged();
        activity.selectedAdapter.notifyDataSetChanged();
        // Keeps the newest pick visible at the end of the horizontal strip.
        activity.selectedLayoutManager.scrollToPosition(activity.selectedAdapter.getItemCount() - 1);

        // Example: picking two friends shows "确定(2)", and removing both returns the label to plain
        // "确定".
        if(selected.isEmpty())
        {
            activity.confirmButton.setText("确定");
        }
        else
        {
            activity.confirmButton.setText(String.format("确定(%d)", selected.size()));
        }
    }


    public void showLoading(String title)
    {
        enableLoading(true, title);
    }

    public void hideLoading()
    {
        enableLoading(false);
    }

    public void showFriends(List<DentistFriend> friendList, Set<Long> inGroupFriendUids)
    {
        friendAdapter.setItems(friendList);
        // getSections below must run after setItems, because it rebuilds the section tables from
        // the current items.
        friendAdapter.markAllAlreadyInGroup(inGroupFriendUids);

        friendAdapter.notifyDataSetChanged();

        // getSections returns a String array on every path, so this cast holds.
        sidebar.setSections((String[])friendAdapter.getSections());
        sidebar.invalidate();
    }

    public void onGroupCreated(IMDentistGroup dentistGroup)
    {
        BlinkTracker.getInstance().track(BlinkFunction.group, BlinkAction.create,
                String.valueOf(dentistGroup.getId()), null);
        // The screen finishes before the group chat starts, so pressing back in the chat does not
        // return to the picker.
        finish();
        //进入聊天界面
        ChatWithDentistActivity.startGroupChat(GroupMemberAddActivity.this, dentistGroup);
    }


    /**
     * Logs the add with this screen's group id, then closes; the presenter posts its member-change
     * event after this returns.
     */
    public void onMembersAdded()
    {
        BlinkTracker.getInstance().track(BlinkFunction.group, BlinkAction.addMembers,
                String.valueOf(groupId), null);

        finish();
    }
}
