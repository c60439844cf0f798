/*
 * Drives the patient conversation list. loadConversations starts two independent requests whose
 * results reach the view separately: one as filtered, time-sorted conversation rows, the other as
 * a map from relation id to count. The constructor registers a bus listener so that incoming
 * patient messages trigger the same reload, and release drops both the pending requests and that
 * listener. Deletion removes a conversation from the IM SDK and the local store before the view
 * and main screen are told; search reads the local tag and relation models synchronously.
 */
package com.zenrovel.topden.ui.chat.history;

import com.easemob.chat.EMChatManager;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.FollowUpGoingCount;
import com.zenrovel.topden.data.bean.IMConversation;
import com.zenrovel.topden.model.DentistRelationTagModel;
import com.zenrovel.topden.model.RelationModel;
import com.zenrovel.topden.repository.ConversationRepository;
import com.zenrovel.topden.repository.FollowUpRepository;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.utils.EMCommonUtils;
import com.zenrovel.topden.utils.rx.Event;
import com.zenrovel.topden.utils.rx.EventSubscriber;
import com.zenrovel.topden.utils.rx.RxBus;
import com.zenrovel.topden.utils.rx.RxObserver;
import com.zenrovel.topden.utils.rx.RxUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Loads the patient conversations and their going follow-up counts, reloads them when a patient
 * message arrives (bus "ChatHistoryPresenter", what 1), deletes conversations and searches tags and
 * patients for the search popup.
 */
public class ChatHistoryPresenter {

    private final ChatListView view;
    /**
     * Holds every request started here so release can cancel them together; clear() leaves it
     * usable, so loads can still be started afterwards.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Kept only so release can unregister exactly this registration from the bus.
     */
    private final Observable<Event> busObservable;
    private final FollowUpRepository followUpRepository = new FollowUpRepository();

    public ChatHistoryPresenter(ChatListView view) {
        this.view = view;
        busObservable = RxBus.get().register("ChatHistoryPresenter", new EventSubscriber() {
            @Override
            public void onEvent(Object event) {
                // Other event codes on this tag are ignored; code 1 reloads both lists.
                if (((Event) event).what == 1) {
                    loadConversations();
                }
            }
        });
    }

    public void release() {
        subscriptions.clear();
        // Without this, later code-1 events posted to this tag would still call loadConversations.
        RxBus.get().unregister("ChatHistoryPresenter", busObservable);
    }

    public void loadConversations() {
        // The uid is read on each call, so a reload follows whichever account is current.
        final long uid = AccountHelper.getInstance().getUid();
        subscriptions.add(RxUtils.setObsMainThread(ConversationRepository.getInstance().listConversations(uid))
                .subscribe(new RxObserver<List<IMConversation>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(RxException e) {
                        view.onError(e.getMessage());
                    }

                    @Override
                    public void onNext(List<IMConversation> conversations) {
                        // Entries that are null or lack a last message time are dropped, since the
                        // sort is by that time; three conversations with one missing a time yield
                        // two rows.
                        List<IMConversation> rows = new LinkedList<>();
                        for (IMConversation conversation : conversations) {
                            if (conversation != null && conversation.getLastMsgTime() != null) {
                                rows.add(conversation);
                            }
                        }
                        EMCommonUtils.sortConversationByLastChatTime(rows);
                        view.showConversations(rows);
                    }
                }));
        // Runs alongside the conversation load, so the two results may reach the view in either
        // order.
        subscriptions.add(RxUtils.setObsMainThread(followUpRepository.listFollowUpGoingCounts(uid))
                .subscribe(new RxObserver<List<FollowUpGoingCount>>() {
                    @Override
                    public void onCompleted() {
                    }

                    // A failed count load is silent: showVisitCounts is simply not called.
                    @Override
                    public void onError(RxException e) {
                    }

                    @Override
                    public void onNext(List<FollowUpGoingCount> counts) {
                        // Keyed by relation id; if two entries share an id, the later one's count
                        // wins.
                        Map<Long, Long> visitCounts = new HashMap<>();
                        for (FollowUpGoingCount count : counts) {
                            visitCounts.put(count.getRelationId(), count.getCOUNT());
                        }
                        view.showVisitCounts(visitCounts);
                    }
                }));
    }

    /**
     * Deletes the conversation from the IM SDK and the local store, then tells the view to drop
     * the row at pos and asks the main screen to recount unread messages.
     */
    public void deleteConversation(final int pos, final String username) {
        // The work runs on subscription; if the SDK delete throws, the local delete is skipped and
        // onNext never tells the view to drop the row.
        subscriptions.add(RxUtils.setObsMainThread(Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                EMChatManager.getInstance().deleteConversation(username);
                ConversationRepository.getInstance().deleteConversation(username);
                subscriber.onNext(username);
                subscriber.onCompleted();
            }
        })).subscribe(new RxObserver<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(RxException e) {
                view.onError(e.getMessage());
            }

            @Override
            public void onNext(String id) {
                // pos is the index captured when the delete was requested.
                view.onDelByNet(pos, id);
                Event event = new Event();
                event.what = 2;
                RxBus.get().post("MainPresenter", event);
            }
        }));
    }

    /**
     * Matching tags first, then matching patients; empty for empty text.
     */
    public List<Object> search(String text) {
        // One list mixes tag and relation objects, so callers must tell rows apart by their type.
        List<Object> objects = new LinkedList<>();
        objects.addAll(new DentistRelationTagModel().findTagsByName(text));
        objects.addAll(new RelationModel().searchRelations(text));
        return objects;
    }
}
