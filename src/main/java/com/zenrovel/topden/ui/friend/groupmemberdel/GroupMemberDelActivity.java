/*
 * Lets the user pick members of a group and remove them in one request. The presenter loads the
 * group's members into a vertical list. Tapping a member toggles it in two selection maps held by
 * the adapter and adds it to, or drops it from, a horizontal strip of chosen users; tapping a user
 * in that strip drops it again. After every toggle, refreshDeleteState redraws both lists and puts
 * the selection count on the delete button. The delete button sends the selected member ids to the
 * presenter, which closes the screen on success.
 */
package com.zenrovel.topden.ui.friend.groupmemberdel;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.BaseRecyclerAdapter;
import com.zenrovel.topden.data.bean.IMDentistGroupMember;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.helper.BlinkTracker;
import com.zenrovel.topden.sal.blink.BlinkAction;
import com.zenrovel.topden.sal.blink.BlinkFunction;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.ui.friend.FriendAdapter;

import java.util.List;
import java.util.Map;

public class GroupMemberDelActivity extends BaseActivity implements
        GroupMemberDelView, View.OnClickListener {

    private GroupMemberDelPresenter presenter;

    private GroupMemberDelAdapter memberAdapter;
    /**
     * Shows the chosen users as a horizontal strip. Both click listeners keep its items in step
     * with the adapter's selection maps.
     */
    private FriendAdapter selectedAdapter;
    RecyclerView memberRecycler;
    RecyclerView selectedRecycler;
    TextView deleteButton;

    /**
     * Read from the starting intent, and -1 when the extra is absent. It is passed unchanged to
     * loading, removal and tracking.
     */
    private long groupId;
    /**
     * Kept as a field so refreshDeleteState can scroll the strip to its newest entry.
     */
    private LinearLayoutManager selectedLayoutManager;

    @Override
    protected int getLayout() {
        return R.layout.activity_group_delete;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        selectedRecycler = findViewById(R.id.friend_selected_recycler);
        memberRecycler = findViewById(R.id.recycler_message);
        deleteButton = findViewById(R.id.bt_function);
        deleteButton.setOnClickListener(this);

        groupId = getIntent().getLongExtra("groupId", -1);

        setActionBarTitle("删除成员");
        deleteButton.setText("删除");
        deleteButton.setVisibility(View.VISIBLE);
        // The back button is replaced by a cancel label that just closes the screen without
        // removing anyone.
        showBackBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, 0, "取消");

        presenter = new GroupMemberDelPresenter(this);
        memberAdapter = new GroupMemberDelAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        memberRecycler.setLayoutManager(linearLayoutManager);
        memberRecycler.setItemAnimator(new DefaultItemAnimator());
        memberAdapter.setItemClickListener(memberClickListener);
        memberRecycler.setAdapter(memberAdapter);

        selectedAdapter = new FriendAdapter();
        selectedLayoutManager = new LinearLayoutManager(getActivity());
        selectedLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        selectedRecycler.setLayoutManager(selectedLayoutManager);
        selectedRecycler.setItemAnimator(new DefaultItemAnimator());
        selectedRecycler.setAdapter(selectedAdapter);
        selectedAdapter.setItemClickListener(selectedClickListener);

        // Loading starts only after both adapters and listeners exist, because showMembers writes
        // straight into memberAdapter.
        presenter.loadMembers(groupId);
    }

    /**
     * Toggles one member. The adapter keeps uid to member id in selectedIds and member id to user
     * in selectedUsers. For uid 7 and member id 42, a first tap stores 7→42 and 42→user. A second
     * tap removes 7, gets back 42 and removes that entry, so the two maps hold the same members.
     */
    private BaseRecyclerAdapter.OnItemClickListener memberClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            IMDentistGroupMember groupMember = (IMDentistGroupMember) memberAdapter.getTypedItem(position);
            User dentistFriend = groupMember.getDentist();
            Map<Long, Long> selectedId = memberAdapter.getSelectedIds();
            Map<Long, User> selectedUsers = memberAdapter.getSelectedUsers();
            if (selectedId.containsKey(dentistFriend.getUid())) {
                selectedUsers.remove(selectedId.remove(dentistFriend.getUid()));
                selectedAdapter.removeItem(dentistFriend);
            } else {
                selectedId.put(dentistFriend.getUid(), groupMember.getId());
                selectedUsers.put(groupMember.getId(), dentistFriend);
                selectedAdapter.addItem(dentistFriend);
            }

            // The button count comes from the strip's item count, which these listeners keep equal
            // to the map sizes.
            refreshDeleteState(GroupMemberDelActivity.this, selectedAdapter.getItems().size());
        }
    };
    /**
     * Drops a user tapped in the strip. It edits the same two maps, so the matching checkbox in
     * the member list clears on the refresh.
     */
    private BaseRecyclerAdapter.OnItemClickListener selectedClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            // Returns early when the strip has no items, so getTypedItem is never asked for a
            // position in an empty list.
            if (selectedAdapter.getItems().isEmpty()) {
                return;
            }
            User dentistFriend = (User) selectedAdapter.getTypedItem(position);
            Map<Long, Long> selectedId = memberAdapter.getSelectedIds();
            Map<Long, User> selectedUsers = memberAdapter.getSelectedUsers();
            // Only a user still present in the maps is removed; any other tap leaves the selection
            // as it is.
            if (selectedId.containsKey(dentistFriend.getUid())) {
                selectedUsers.remove(selectedId.remove(dentistFriend.getUid()));
                selectedAdapter.removeItem(dentistFriend);
            }

            refreshDeleteState(GroupMemberDelActivity.this, selectedAdapter.getItems().size());
        }
    };

    /**
     * Redraws both lists so the checkboxes and the strip match the maps, then scrolls the strip to
     * its last item. The label is plain with no selection and shows the count otherwise; for
     * example, 3 selected gives "删除(3)".
     */
    static void refreshDeleteState(GroupMemberDelActivity groupDeleteActivity, int count) {
        groupDeleteActivity.memberAdapter.notifyDataSetChanged();
        groupDeleteActivity.selectedAdapter.notifyDataSetChanged();
        groupDeleteActivity.selectedLayoutManager.scrollToPosition(groupDeleteActivity.selectedAdapter.getItemCount() - 1);
        if (count < 1) {
            groupDeleteActivity.deleteButton.setText("删除");
        } else {
            groupDeleteActivity.deleteButton.setText(String.format("删除(%d)", count));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_function) {
            // The keys of selectedUsers are group member ids, not user ids, and they are what the
            // removal request sends.
            Map<Long, User> selectedId = memberAdapter.getSelectedUsers();
            // With nothing selected, a toast is shown and no request is sent.
            if (selectedId.size() < 1) {
                showToast("请选择!");
                return;
            }
            presenter.removeMembers(groupId, selectedId.keySet());
            getActivity();
            // Records the removal together with the group id.
            BlinkTracker.getInstance().track(BlinkFunction.group, BlinkAction.removeMembers, String.valueOf(groupId), null);
        }
    }

    public void showLoading(String msg) {
        enableLoading(true, msg);
    }

    public void hideLoading() {
        enableLoading(false);
    }

    /**
     * Called by the presenter once the filtered member list is ready; it replaces the whole list.
     */
    public void showMembers(List<IMDentistGroupMember> members) {
        memberAdapter.setItems(members);
        memberAdapter.notifyDataSetChanged();
    }
}
