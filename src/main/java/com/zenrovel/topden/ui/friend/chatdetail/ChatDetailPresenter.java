/*
 * Subscribes to the "DentistFriendModel" bus channel for one friend id and finishes the chat
 * settings activity when event 103 names that friend. unregister ends the subscription.
 */
package com.zenrovel.topden.ui.friend.chatdetail;

import com.zenrovel.topden.utils.rx.Event;
import com.zenrovel.topden.utils.rx.EventSubscriber;
import com.zenrovel.topden.utils.rx.RxBus;

import rx.Observable;

public class ChatDetailPresenter{
    /**
     * Must be a ChatDetailActivity, because both the event handler and SetQuietModeTask cast it.
     */
    final ChatDetailView view;
    private Observable<Event> subscription;
    public ChatDetailPresenter(ChatDetailView view, final String friendId) {
        this.view = view;
        // The same channel name must be passed to unregister, together with the returned
        // subscription.
        this.subscription = RxBus.get().register("DentistFriendModel", new
            EventSubscriber() {
                @Override
                public void onEvent(Object data) {
                    Event event = (Event) data;
                    // 103: friend removed, close this page
                    if (event.what == 103 && friendId.equals(String.valueOf(event.obj))) {
                        ((ChatDetailActivity) ChatDetailPresenter.this.view).finish();
                    }
                }
            });
    }

    /**
     * Uses the same channel name and subscription that the constructor registered.
     */
    public void unregister(){
        RxBus.get().unregister("DentistFriendModel", subscription);
    }
}
