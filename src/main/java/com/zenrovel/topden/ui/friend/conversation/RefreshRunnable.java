/*
 * Refreshes the chat activity's message adapter when run; post it to the UI thread.
 */
package com.zenrovel.topden.ui.friend.conversation;

class RefreshRunnable implements Runnable {

    final ChatWithDentistActivity activity;

    RefreshRunnable(ChatWithDentistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.chatAdapter.refresh();
    }
}
