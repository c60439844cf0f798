package com.zenrovel.topden.ui.main;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.zenrovel.topden.context.AccountConfig;
import com.zenrovel.topden.utils.AsyncTask;

/**
 * Reads the admin conversation off the UI thread. A message from the admin newer than the last one
 * seen (AccountConfig adminMsg) shows the wallet tip; the unread badge is refreshed either way.
 */
class AdminMessageTask extends AsyncTask {
    private final MainPresenter presenter;
    private final MainActivity activity;

    AdminMessageTask(MainPresenter presenter, MainActivity activity) {
        this.presenter = presenter;
        this.activity = activity;
    }

    @Override
    protected Object doIOTask() {
        EMConversation conversation = EMChatManager.getInstance().getConversation("admin");
        EMMessage last = conversation == null ? null : conversation.getLastMessage();
        return last == null ? 0L : last.getMsgTime();
    }

    @Override
    protected void onResult(Throwable error, Object result) {
        if (error == null) {
            long newest = (Long) result;
            AccountConfig config = AccountConfig.getInstance();
            if (newest > config.getLongExtra(AccountConfig.Key.adminMsg, 0L)) {
                config.saveLongExtra(AccountConfig.Key.adminMsg, newest);
                activity.refreshConversations();
            }
        }
        presenter.refreshUnreadCount();
    }
}
