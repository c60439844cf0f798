/*
 * Runnable that refreshes ChatActivity's chat adapter when run.
 */
package com.zenrovel.topden.ui.chat.conversation;

class ChatScrollRunnable implements Runnable {

    ChatScrollRunnable(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.chatAdapter.refresh();
    }

    private final ChatActivity activity;
}
