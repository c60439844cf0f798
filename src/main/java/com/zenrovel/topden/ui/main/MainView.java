package com.zenrovel.topden.ui.main;

/**
 * What the main screen shows of its presenter's results: errors, the IM unread and new-friend
 * badges, and the wallet tip.
 */
public interface MainView {
    void showError(String error);

    void showUnreadCount(int count);

    void showNewFriendCount(int count);

    void refreshConversations();
}
