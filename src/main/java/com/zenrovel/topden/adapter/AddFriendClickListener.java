/*
 * Click handler that opens the add-by-contacts screen from NewFriendAdapter and records a
 * friendsInContact click with BlinkTracker.
 */
package com.zenrovel.topden.adapter;

import android.content.Intent;
import android.view.View;

import com.zenrovel.topden.helper.BlinkTracker;
import com.zenrovel.topden.sal.blink.BlinkAction;
import com.zenrovel.topden.sal.blink.BlinkFunction;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.ui.friend.addfriendbycontacts.AddFriendByContactsActivity;
import com.zenrovel.topden.ui.friend.newfriendlist.NewFriendActivity;

class AddFriendClickListener implements View.OnClickListener {
    final NewFriendAdapter holder;


    AddFriendClickListener(NewFriendAdapter holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Does nothing while the adapter has no action listener.
        if (holder.actionListener != null) {

              /*
			 * 通讯录添加
			 */
            BaseActivity activity = (NewFriendActivity) holder.actionListener;
            activity.startActivity(new Intent(activity, AddFriendByContactsActivity.class));
            BlinkTracker.getInstance().track(BlinkFunction.friendsInContact, BlinkAction.click, null, null);
        }
    }
}
