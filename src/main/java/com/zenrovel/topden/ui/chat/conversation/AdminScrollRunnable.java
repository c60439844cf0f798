/*
 * Runnable that, when run, refreshes ChatWithAdminActivity's message adapter and does nothing
 * else.
 */
package com.zenrovel.topden.ui.chat.conversation;

class AdminScrollRunnable implements Runnable {
    private final ChatWithAdminActivity activity;

    AdminScrollRunnable(ChatWithAdminActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.messageAdapter.refresh();
    }
}
