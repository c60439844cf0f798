package com.zenrovel.topden.ui.main;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.zenrovel.topden.context.AccountConfig;
import com.zenrovel.topden.utils.rx.Event;
import com.zenrovel.topden.utils.rx.EventSubscriber;
import com.zenrovel.topden.utils.rx.RxBus;

import rx.Observable;

/**
 * Keeps the main screen's badges: the IM unread count and the new-friend request count, which the
 * sync service saves and posts as "DentistFriendModel" event 102.
 */
public class MainPresenter {
    private final MainView view;
    private final Observable<Event> friendEvents;

    public MainPresenter(MainView view) {
        this.view = view;
        friendEvents = RxBus.get().register("DentistFriendModel", new EventSubscriber() {
            @Override
            public void onEvent(Object obj) {
                Event event = (Event) obj;
                if (event.what == 102) {
                    MainPresenter.this.view.showNewFriendCount(((Long) event.obj).intValue());
                }
            }
        });
    }

    public void refreshUnreadCount() {
        int count = 0;
        for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
            count += conversation.getUnreadMsgCount();
        }
        view.showUnreadCount(count);
    }

    public void refreshNewFriendCount() {
        long count = AccountConfig.getInstance().getLongExtra(AccountConfig.Key.newFriendRequestCount, 0L);
        view.showNewFriendCount((int) count);
    }

    public void release() {
        RxBus.get().unregister("DentistFriendModel", friendEvents);
    }
}
