/*
 * Opens the introduction of a dentist whose uid is fixed when the listener is built, and marks the
 * visit as coming from a group.
 */
package com.zenrovel.topden.ui.friend.conversation;

import android.view.View;

import com.zenrovel.topden.sal.blink.AddFriendFrom;
import com.zenrovel.topden.ui.friend.dentistdetail.DentistIntroductionActivity;

/**
 * 点击打开牙医介绍
 */
class DentistClickListener implements View.OnClickListener {

    final ChatMessageAdapter adapter;
    final long uid;

    DentistClickListener(ChatMessageAdapter adapter, long uid) {
        this.adapter = adapter;
        this.uid = uid;
    }

    @Override
    public void onClick(View v) {
        // A uid of zero or below opens nothing.
        if (uid < 1){
            return;
        }
        DentistIntroductionActivity.start(adapter.context, uid,AddFriendFrom.group);
    }
}
