/*
 * Opens the dentist introduction for the adapter's current chat user and marks the visit as coming
 * from chat.
 */
package com.zenrovel.topden.ui.friend.conversation;

import android.view.View;

import com.zenrovel.topden.sal.blink.AddFriendFrom;
import com.zenrovel.topden.ui.friend.dentistdetail.DentistIntroductionActivity;

/**
 * opens the chat user's dentist introduction
 */
class ChatAvatarClickListener implements View.OnClickListener {

    final ChatMessageAdapter adapter;

    ChatAvatarClickListener(ChatMessageAdapter adapter){
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // Reads chatUser at click time, so it follows whichever user the adapter holds then.
        DentistIntroductionActivity.start(adapter.context, adapter.chatUser.getUid(), AddFriendFrom.chat);
    }
}
