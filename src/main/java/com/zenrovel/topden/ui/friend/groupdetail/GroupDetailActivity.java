/*
 * Shows a chat group's settings screen: its name, a mute switch, a grid of members and a button at
 * the bottom that either disbands the group or leaves it. The group arrives as a serializable
 * intent extra. The activity and its GroupDetailPresenter share that same group object, so a
 * change made on one side is seen by the other. Taps and switch changes are passed to the
 * presenter, which runs the network calls and calls back into showMembers, showLoading,
 * hideLoading, finish and showToast. onDestroy must unregister the presenter's event subscription.
 */
package com.zenrovel.topden.ui.friend.groupdetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.BaseRecyclerAdapter;
import com.zenrovel.topden.adapter.GroupMemberAdapter;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.IMDentistGroup;
import com.zenrovel.topden.data.bean.IMDentistGroupMember;
import com.zenrovel.topden.helper.BlinkTracker;
import com.zenrovel.topden.sal.blink.AddFriendFrom;
import com.zenrovel.topden.sal.blink.BlinkAction;
import com.zenrovel.topden.sal.blink.BlinkFunction;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.ui.friend.dentistdetail.DentistIntroductionActivity;
import com.zenrovel.topden.ui.friend.groupmemberadd.GroupMemberAddActivity;
import com.zenrovel.topden.ui.friend.groupmemberdel.GroupMemberDelActivity;
import com.zenrovel.topden.ui.friend.grouprename.GroupRenameActivity;
import com.zenrovel.topden.utils.ViewUtils;
import com.zenrovel.topden.widget.TipDialog;
import com.zenrovel.topden.widget.TouchButton;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.List;

/**
 * 群成员
 */
public class GroupDetailActivity extends BaseActivity implements GroupDetailView, BaseRecyclerAdapter.OnItemClickListener ,View.OnClickListener {
    TextView groupNameView;
    SwitchButton quietSwitch;
    TouchButton actionButton;
    RecyclerView memberList;

    private GroupMemberAdapter adapter;
    private GroupDetailPresenter presenter;
    private IMDentistGroup group;


    /**
     * The title shows the member count, so a list of 5 members gives "群聊设置(5)". The whole list is
     * replaced and redrawn on every load.
     */
    public void showMembers(List<IMDentistGroupMember> members) {
        setTitle(String.format("群聊设置(%d)",members.size()));
        adapter.setItems(members);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_groupdetail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {


        groupNameView = (TextView) findViewById(R.id.nameLabel);
        quietSwitch = (SwitchButton) findViewById(R.id.quiet);
        actionButton = (TouchButton) findViewById(R.id.btnNext);
        memberList = (RecyclerView) findViewById(R.id.memberList);
        View[] views =
                {
                        groupNameView, actionButton
                };
        for (View v : views) {
            v.setOnClickListener(this);
        }

        // The listener reads the group field, so the setChecked call below has to run after the
        // group is read from the intent.
        quietSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //拦截setChecked导致的事件回调
                Boolean quietMode = group.getQuietMode();
                // A change that matches the group's stored value is ignored. This covers the
                // presenter's rollback, which stores the old value first and then calls setChecked
                // with it, so no second request is sent. A null stored value never returns early.
                if (quietMode != null && quietMode == isChecked) {
                    return;
                }

                // The value is stored before the request, so the guard above treats a later
                // setChecked with the same value as a no-op.
                group.setQuietMode(isChecked);
                presenter.updateQuietMode(isChecked);
                BlinkTracker.getInstance().track(BlinkFunction.group, BlinkAction.quiet,String.valueOf(group.getId()),String.valueOf(isChecked));
            }
        });

        setTitle("群聊名称");

        showBackBtn();
        // The rest of this method and the listeners read this extra without a null check.
        group = (IMDentistGroup) getIntent().getSerializableExtra("group");
        presenter = new GroupDetailPresenter(this, group);
        adapter = new GroupMemberAdapter();
        adapter.setItemClickListener(this);
        // The members are laid out four to a row.
        memberList.setLayoutManager(new GridLayoutManager(this, 4));
        memberList.setItemAnimator(new DefaultItemAnimator());
        memberList.setAdapter(adapter);

        quietSwitch.setChecked(group.getQuietMode() == null ? false : group.getQuietMode());
        groupNameView.setText(group.getGroupName());

        long uid = AccountHelper.getInstance().getUid();
        // Only the owner can add or remove members and rename the group. Everyone else gets a
        // "leave" button, and the name label loses its drawables and no longer responds to taps.
        if (group.getMasterId() == uid)//群主
        {
            adapter.setShowFooter(true);
            actionButton.setText("解散该群");
        } else {
            adapter.setShowFooter(false);
            actionButton.setText("退出该群");
            groupNameView.setCompoundDrawables(null, null, null, null);
            groupNameView.setEnabled(false);
        }

        presenter.loadMembers();
    }

    @Override
    public void onItemClick(View view, int position) {
        // The last two positions are the add and remove tiles. For a non-owner the add position is
        // not handled here, so it falls through to the member-card code below.
        if (position == adapter.getItemCount() - 2) {  //添加
            if (presenter.isMaster()) {
                GroupMemberAddActivity.start(this,presenter.getGroup().getId(),null);
                return;
            }
        } else if (position == adapter.getItemCount() - 1) { // 减
            Long groupId = presenter.getGroup().getId();
            if (presenter.isMaster()) {

                // A list with fewer than two items is treated as having no member other than the
                // owner. For example, a size of 1 shows the toast.
                if (adapter.getItems().size() < 2) {
                    showToast("群已没有其他成员.");
                    return;
                }

                Intent intent = new Intent();
                intent.setClass(this, GroupMemberDelActivity.class);
                intent.putExtra("groupId", groupId);
                startActivity(intent);
            } else {
                // A non-owner tapping the last tile opens the add-member screen, not the remove
                // screen.
                GroupMemberAddActivity.start(this,groupId,null);
            }
            return;
        }
        //成员名片
        IMDentistGroupMember member = (IMDentistGroupMember) adapter.getTypedItem(position);
        DentistIntroductionActivity.start(this, member.getDentistId(), AddFriendFrom.group);
    }


    public void hideLoading() {
        enableLoading(false);
    }

    public void showLoading(String tip) {
        enableLoading(true, tip);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 matches the one used to start the rename screen in onClick. On success
        // the new name is written into the shared group and onto the label.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            String gorupName = data.getStringExtra("groupName");
            group.setGroupName(gorupName);
            ViewUtils.safeBindText(groupNameView, gorupName);
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nameLabel: {  //群聊名称
                IMDentistGroup group = this.group;
                Intent intent = new Intent(this, GroupRenameActivity.class);
                intent.putExtra("DENTIST_GROUP",group);
                startActivityForResult(intent, 100);
            }
            break;

            // A confirmation dialog is shown first. The disband or leave request only starts when
            // the positive button is pressed, and the cancel button does nothing.
            case R.id.btnNext: {  //底部按钮: 退群或解散群
                final TipDialog.Builder builder =TipDialog.Builder.newInstance(this);
                if (presenter.isMaster()) {
                    builder
                            .setMessage("确定解散该群?")
                            .setPositiveButton("解散", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    presenter.disbandGroup();
                                    BlinkTracker.getInstance().track(BlinkFunction.group,BlinkAction.disband,String.valueOf(group.getId()),null);
                                }
                            });
                } else {
                    builder
                            .setMessage("确定退出该群?")
                            .setPositiveButton("退出", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    presenter.quitGroup();
                                    BlinkTracker.getInstance().track(BlinkFunction.group,BlinkAction.disband,String.valueOf(group.getId()),null);
                                }
                            });

                }

                builder.setNegativeButton("取消").show();
            }
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the event-bus subscriber that the presenter registered in its constructor, so
        // member events stop reaching this screen after it is gone.
        presenter.unregisterEvents();
    }

}
