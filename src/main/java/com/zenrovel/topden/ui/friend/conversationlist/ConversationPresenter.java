package com.zenrovel.topden.ui.friend.conversationlist;

import android.text.TextUtils;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.util.DateUtils;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.DentistConversation;
import com.zenrovel.topden.model.DentistConversationModel;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.utils.EMCommonUtils;
import com.zenrovel.topden.utils.rx.Event;
import com.zenrovel.topden.utils.rx.EventSubscriber;
import com.zenrovel.topden.utils.rx.RxBus;
import com.zenrovel.topden.utils.rx.RxNoResultObserver;
import com.zenrovel.topden.utils.rx.RxObserver;
import com.zenrovel.topden.utils.rx.RxUtils;

import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Builds conversation rows from the local model and fills in last message, unread count and time
 * from EMChatManager. If needIM() is false at construction, no bus listener is registered and the
 * public methods return early.
 */
public class ConversationPresenter {
    private ConversationCallback view;
    private final CompositeSubscription subscriptions;
    /**
     * Stays null when needIM() was false in the constructor. release() unregisters it only when
     * needIM() is true at that moment.
     */
    private Observable<Event> busObservable;
    private final DentistConversationModel conversationModel;

    public ConversationPresenter(ConversationCallback view) {
        this.view = view;
        conversationModel = new DentistConversationModel();
        subscriptions = new CompositeSubscription();
        if (!AccountHelper.getInstance().needIM()) {
            return;
        }
        busObservable = RxBus.get().register("DentistConversationModel", new EventSubscriber() {
            @Override
            public void onEvent(Object event) {
                Event event1 = (Event) event;
                // Only event 101 on "DentistConversationModel" triggers a reload, and other events
                // are ignored.
                if (event1.what == 101) {
                    loadConversations();
                }
            }
        });
    }

    /**
     * Deletes the conversation from the IM SDK first and then from the local model. The
     * subscription is kept so release() can cancel it.
     */
    public void deleteConversation(final String esname) {
        Subscription subscription = RxUtils.setObsMainThread(Observable
                .create(new Observable.OnSubscribe<Object>() {
                    @Override
                    public void call(Subscriber<? super Object> subscriber) {
                        EMChatManager.getInstance().deleteConversation(esname);
                        conversationModel.deleteConversation(esname);
                    }
                }))
                .subscribe(new RxNoResultObserver());
        subscriptions.add(subscription);
    }

    public void release() {
        // Unsubscribes pending loads and deletes, so nothing reaches the fragment after onDestroy.
        subscriptions.clear();
        if (!AccountHelper.getInstance().needIM()) {
            return;
        } else {
            RxBus.get().unregister("DentistConversationModel", busObservable);
        }
    }

    /**
     * The list is read and filled inside Observable.create, scheduled through
     * RxUtils.setObsMainThread, and delivered sorted newest first.
     */
    public void loadConversations() {
        if (!AccountHelper.getInstance().needIM()) {
            return;
        }
        Subscription subscription = RxUtils.setObsMainThread(Observable
                .create(new Observable.OnSubscribe<List<DentistConversation>>() {
                    @Override
                    public void call(Subscriber<? super List<DentistConversation>> subscriber) {
                        List<DentistConversation> conversations = conversationModel.getConversations();
                        Iterator iterator = conversations.iterator();
                        while (iterator.hasNext()) {
                            DentistConversation conversationInfo = (DentistConversation) iterator.next();
                            String esname = conversationInfo.getEsname();
                            EMConversation emConversation = EMChatManager.getInstance().getConversation(esname);
                            EMMessage lastMessage = emConversation.getLastMessage();
                            // A conversation with no last message keeps its stored fields and
                            // sorts by whatever time it already holds.
                            if (lastMessage != null) {
                                String message;
                                if (emConversation.isGroup()) {
                                    message = EMCommonUtils.getMessageDigest(lastMessage);
                                    // Group rows are prefixed with the sender's "nickname"
                                    // attribute as "nick:digest". Without that attribute only the
                                    // digest is shown.
                                    String nickname = lastMessage.getStringAttribute("nickname", null);
                                    if (nickname == null) {
                                        conversationInfo.setLastMsg(message);
                                    } else {
                                        conversationInfo.setLastMsg(String.format("%s:%s", new Object[]{nickname, message}));
                                    }
                                } else {
                                    message = EMCommonUtils.getMessageDigest(lastMessage);
                                    conversationInfo.setLastMsg(message);
                                }
                                conversationInfo.setUnreadCount(emConversation.getUnreadMsgCount());
                                conversationInfo.setMsgTime(DateUtils.getTimestampString(new Date(lastMessage.getMsgTime())));
                                // time keeps the raw millisecond value used for sorting, while
                                // msgTime is the display string.
                                conversationInfo.setTime(lastMessage.getMsgTime());
                            }
                        }
                        // Sorting happens after every row is filled, so the order uses the newest
                        // message times.
                        Collections.sort(conversations, new ConversationTimeComparator());
                        subscriber.onNext(conversations);
                        subscriber.onCompleted();
                    }
                }))
                .subscribe(new RxObserver() {
                    // Errors are dropped, and the list on screen stays as it was.
                    @Override
                    public void onError(RxException e) {
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onNext(Object obj) {
                        List<DentistConversation> conversations = (List<DentistConversation>) obj;
                        ((ConversationFragment) view).showConversations(conversations);
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Runs on the caller's thread and returns null when IM is off or name is empty. Unlike
     * loadConversations, group rows get no nickname prefix and the result is not sorted.
     */
    public List<DentistConversation> searchConversations(String name) {
        if (!AccountHelper.getInstance().needIM()) {
            return null;
        }
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        List<DentistConversation> conversationsInfo;
        conversationsInfo = conversationModel.searchConversations(name);
        for (DentistConversation conversationInfo : conversationsInfo) {
            String esname = conversationInfo.getEsname();
            EMConversation emConversation = EMChatManager.getInstance().getConversation(esname);
            EMMessage lastMessage = emConversation.getLastMessage();
            if (lastMessage != null) {
                String message = EMCommonUtils.getMessageDigest(lastMessage);
                conversationInfo.setUnreadCount(emConversation.getUnreadMsgCount());
                conversationInfo.setLastMsg(message);
                conversationInfo.setMsgTime(DateUtils.getTimestampString(new Date(lastMessage.getMsgTime())));
                conversationInfo.setTime(lastMessage.getMsgTime());
            }
        }
        return conversationsInfo;
    }
}
