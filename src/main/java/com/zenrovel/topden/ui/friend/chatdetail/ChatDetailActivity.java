/*
 * Shows the chat settings page for one dentist friend taken from the intent: avatar, name and a
 * quiet-mode switch. Flipping the switch changes the friend object and starts SetQuietModeTask,
 * which saves the change and reports back through the presenter's view. The presenter listens on
 * the event bus and closes the page when this friend is removed. Tapping the avatar opens the
 * friend's introduction, and the add button opens member adding with this friend. initView creates
 * the presenter, and onDestroy must unregister it.
 */
package com.zenrovel.topden.ui.friend.chatdetail;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.data.bean.DentistFriend;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.helper.BlinkTracker;
import com.zenrovel.topden.helper.ImageLoadHelper;
import com.zenrovel.topden.sal.blink.AddFriendFrom;
import com.zenrovel.topden.sal.blink.BlinkAction;
import com.zenrovel.topden.sal.blink.BlinkFunction;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.ui.friend.dentistdetail.DentistIntroductionActivity;
import com.zenrovel.topden.ui.friend.groupmemberadd.GroupMemberAddActivity;
import com.zenrovel.topden.utils.ViewUtils;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;

public class ChatDetailActivity extends BaseActivity implements ChatDetailView, View.OnClickListener {

    SwitchButton quietSwitch;

    ImageView avatarView;

    TextView nameView;

    /**
     * Read from the "dentistFriend" extra in initView; the switch listener and the click handlers
     * read and change this object.
     */
    private DentistFriend dentistFriend;
    private ChatDetailPresenter presenter;

    @Override
    protected int getLayout() {
        return R.layout.activity_chat_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        quietSwitch = (SwitchButton) findViewById(R.id.quiet_switch);
        avatarView = (ImageView) findViewById(R.id.img_avatar);
        nameView = (TextView) findViewById(R.id.txt_name);
        for (int target : new int[]{R.id.img_avatar, R.id.img_add}) {
            findViewById(target).setOnClickListener(this);
        }

        // Only a value that differs from the stored mode is saved and tracked. With a stored true,
        // setChecked(true) below gives b == true and nothing is sent; a null stored mode always
        // counts as different.
        quietSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                final Boolean quite = dentistFriend.getQuietMode();
                if (quite == null || quite != b) {
                    dentistFriend.setQuietMode(b);
                    new SetQuietModeTask(presenter, dentistFriend).execute();
                    BlinkTracker.getInstance().track(BlinkFunction.friend,
                        BlinkAction.quiet, String.valueOf(dentistFriend.getDentistId()),
                        String.valueOf(b));
                }
            }
        });

        setTitle("聊天设置");
        showBackBtn();

        dentistFriend = (DentistFriend) getIntent().getSerializableExtra("dentistFriend");
        // The id is made a string because the presenter compares it with String.valueOf of each
        // bus event's payload.
        presenter = new ChatDetailPresenter(this, String.valueOf(dentistFriend.getDentistFriendId()));

        User dentist = dentistFriend.getDentistFriend();
        if (dentist != null) {
            ImageLoadHelper.loadAvatar(avatarView, dentist.getPhoto());
            ViewUtils.safeBindText(nameView, dentist.getRealname());
        }
        // A null quiet mode shows as off.
        quietSwitch.setChecked(dentistFriend.getQuietMode() != null && dentistFriend.getQuietMode());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_avatar:
                // An id of zero or below opens nothing.
                if (dentistFriend.getDentistFriendId() > 0) {
                    DentistIntroductionActivity.start(this, dentistFriend.getDentistFriendId(),
                        AddFriendFrom.group);
                }
                break;
            case R.id.img_add:
                // The list holds only this friend's user, which can be null, as the check above
                // allows.
                ArrayList<User> addUsers = new ArrayList<>();
                addUsers.add(dentistFriend.getDentistFriend());
                GroupMemberAddActivity.start(getActivity(), null, addUsers);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the bus subscription so a later removal event cannot finish this destroyed
        // activity.
        presenter.unregister();
    }
}
