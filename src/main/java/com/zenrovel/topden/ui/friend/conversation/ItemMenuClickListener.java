/*
 * Handles the message long-press menu for one list position: item 0 copies and item 1 deletes,
 * both through the chat activity.
 */
package com.zenrovel.topden.ui.friend.conversation;

import android.content.DialogInterface;

class ItemMenuClickListener implements DialogInterface.OnClickListener { // message item 菜单点击

    final ChatMessageAdapter adapter;
    final int position;

    ItemMenuClickListener(ChatMessageAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Other item indexes are ignored. actionCallback must be a ChatWithDentistActivity for the
        // casts to succeed.
        switch (which) {
            case 0: // 复制消息
                ((ChatWithDentistActivity) adapter.actionCallback).copyMessage(position);
                break;
            case 1: // 删除消息
                ((ChatWithDentistActivity) adapter.actionCallback).deleteMessage(position);
                break;
        }
    }
}
