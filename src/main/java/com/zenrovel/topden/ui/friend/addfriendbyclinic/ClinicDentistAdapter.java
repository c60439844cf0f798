/*
 * Binds each dentist User to a row with an avatar, a real name and an action button. The button's
 * look and clickability follow the user's friend list and the uids in addedUids. The host sets one
 * click listener, and only the addable state receives it. The button also carries the row position
 * and uid as tags for that listener to read.
 */
package com.zenrovel.topden.ui.friend.addfriendbyclinic;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.BaseRecyclerAdapter;
import com.zenrovel.topden.data.bean.DentistFriend;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.helper.ImageLoadHelper;

import java.util.ArrayList;

public class ClinicDentistAdapter extends BaseRecyclerAdapter {

    /**
     * Uids the host records after a successful request; bindItem shows the sent-request state for
     * them.
     */
    public ArrayList<Long> addedUids = new ArrayList<>();

    private View.OnClickListener clickListener;

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.add_friend_by_clinic_item;
    }

    @Override
    public void bindItem(int position, BaseViewHolder holder) {
        User dentistFriend = (User) getTypedItem(position);
        if(dentistFriend == null) return;
        ImageView avatar = (ImageView) holder.findViewById(R.id.user_photo);
        TextView username = (TextView) holder.findViewById(R.id.contacts_name);
        TextView action = (TextView) holder.findViewById(R.id.add_friend);
        // These tags are what the host's onClick reads to start a request for this row.
        action.setTag(R.id.position, position);
        action.setTag(R.id.userId, dentistFriend.getUid());
        // Rows are recycled, so the listener is cleared first and set again only for the addable
        // state; the other states stay unclickable.
        action.setOnClickListener(null);
        ImageLoadHelper.loadAvatar(avatar, dentistFriend.getPhoto());
        if (!TextUtils.isEmpty(dentistFriend.getRealname())) {
            username.setText(dentistFriend.getRealname());
        } else {
            username.setText("");
        }
        ArrayList<DentistFriend> friends = dentistFriend.getDentistFriends();
        if (null == friends || friends.size() == 0) {
            action.setOnClickListener(clickListener);
            setFriendState(-2063, action);
        } else {
            boolean isFriend = false;
            // Any type 0 entry marks an existing friend whatever else the list holds; for example
            // types [1, 0] give the already-friend state.
            for (DentistFriend f : friends) {
                if (f.getType() == 0) isFriend = true;
            }
            if (isFriend) {
                setFriendState(-2064, action);
            } else {
                // With entries but no type 0, a uid in addedUids shows the sent-request state;
                // otherwise the row can still be added.
                if (addedUids.contains(dentistFriend.getUid())) {
                    setFriendState(-2065, action);
                } else {
                    action.setOnClickListener(clickListener);
                    setFriendState(-2063, action);
                }
            }

        }
    }

    // -2063: can be added, -2064: already a friend, -2065: request sent
    public void setFriendState(int state, TextView action) {
        if (state == -2063) {
            action.setTextColor(0xFF38B8C1);
            action.setText("添加");
            action.setBackgroundResource(R.drawable.contact_friend_add_bg);
        } else if (state == -2064) {
            action.setTextColor(0xFFAAAAAA);
            action.setText("已添加");
            action.setBackgroundResource(0);
        } else if (state == -2065) {
            action.setTextColor(0xFFAAAAAA);
            action.setText("已发送验证请求");
            action.setBackgroundResource(R.drawable.contact_friend_audit_bg);
        }
    }

    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }
}
