package com.zenrovel.topden.ui.chat.conversation;

import android.view.MotionEvent;
import android.view.View;

import com.zenrovel.topden.R;

/**
 * On any touch, focuses ChatActivity's input, resets the emoji toggle and hides the emoji and more
 * panels. Returning false leaves the event unconsumed, so the touched view still handles it.
 */
class ChatTouchListener implements View.OnTouchListener {

    ChatTouchListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.inputEdit.requestFocus();
        activity.emojiToggleButton.setBackgroundResource(R.drawable.btn_face_nor);
        activity.emojiPanel.setVisibility(View.GONE);
        activity.morePanel.setVisibility(View.GONE);
        return false;
    }

    private final ChatActivity activity;
}
