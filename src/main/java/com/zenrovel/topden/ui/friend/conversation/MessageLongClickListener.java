/*
 * Shows the message menu for a fixed list position on a long press.
 */
package com.zenrovel.topden.ui.friend.conversation;

import android.view.View;

import com.easemob.chat.EMMessage;

class MessageLongClickListener implements View.OnLongClickListener { // 长按响应

    final ChatMessageAdapter adapter;
    final int position;

    MessageLongClickListener(ChatMessageAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        EMMessage.Type type = EMMessage.Type.TXT;
        ChatMessageAdapter.showMessageMenu(adapter, 0, position);
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
