/*
 * On any click, hides ChatWithAdminActivity's expression panel and its container and resets the
 * emoji button to its normal face drawable.
 */
package com.zenrovel.topden.ui.chat.conversation;

import android.view.View;

import com.zenrovel.topden.R;

class AdminChatClickListener implements View.OnClickListener {

    AdminChatClickListener(ChatWithAdminActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.expressionPanel.setVisibility(View.GONE);
        activity.emojiButton.setBackgroundResource(R.drawable.btn_face_nor);
        activity.expressionContainer.setVisibility(View.GONE);
    }

    private final ChatWithAdminActivity activity;
}
