/*
 * Drives a chat screen with another dentist or with a dentist group. It loads the friend or group,
 * saves the conversation locally and formats transfer messages. The constructor subscribes to
 * friend and group events on RxBus; these reload the peer, or close the screen when the event
 * concerns targetId, and unsubscribe releases both registrations. Loads and saves run on
 * AsyncTask, and their results go to the view, which is cast to ChatWithDentistActivity
 * throughout, so any other ConversationView fails at that cast. GroupInfoLoadTask reads the view
 * and conversationModel fields to show a group or delete its conversation.
 */
package com.zenrovel.topden.ui.friend.conversation;

import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.DentistConversation;
import com.zenrovel.topden.data.bean.DentistFriend;
import com.zenrovel.topden.data.bean.IMDentistGroup;
import com.zenrovel.topden.data.bean.TransferRelation;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.model.DentistConversationModel;
import com.zenrovel.topden.model.DentistFriendModel;
import com.zenrovel.topden.model.ModelImp;
import com.zenrovel.topden.sal.commom.QueryResult;
import com.zenrovel.topden.sal.commom.Result;
import com.zenrovel.topden.utils.AsyncTask;
import com.zenrovel.topden.utils.rx.Event;
import com.zenrovel.topden.utils.rx.EventSubscriber;
import com.zenrovel.topden.utils.rx.RxBus;

import java.util.List;
import java.util.Locale;

import rx.Observable;

public class ChatWithDentistPresenter {
    /**
     * Kept, like groupSubscription, so that unsubscribe can hand the same observables back to
     * RxBus.
     */
    private final Observable<Event> friendSubscription;
    ConversationView view;
    /**
     * Holds a friend uid in decimal, the literal "admin" for the built-in assistant, or a group id
     * that is passed to the group query.
     */
    private String targetId;
    private Observable<Event> groupSubscription;
    final DentistConversationModel conversationModel;

    public ChatWithDentistPresenter(ConversationView view, final String targetId) {
        this.view = view;
        this.targetId = targetId;

        // A group event 101 closes the chat when its obj, as a string, equals targetId; a 103
        // reloads group info for the current account.
        groupSubscription = RxBus.get().register("DentistGroupModel", new EventSubscriber() {
            @Override public void onEvent(Object obj) {
                Event event = (Event) obj;
                switch (event.what) {
                    case 101:
                        if (String.valueOf(event.obj).equals(targetId)) {
                            ((ChatWithDentistActivity) ChatWithDentistPresenter.this.view).finish();
                        }
                        break;
                    case 103:
                        // GroupInfoLoadTask either hands the first group found to the view or, on
                        // an empty successful query, deletes the local conversation and closes the
                        // screen.
                        new GroupInfoLoadTask(ChatWithDentistPresenter.this,
                                AccountHelper.getInstance().getUid(),
                                ChatWithDentistPresenter.this.targetId).execute();
                        break;
                    default:
                        break;
                }
            }
        });

        // Friend events use the codes the other way round: 101 reloads the friend, and 103 closes
        // the chat when its obj matches targetId.
        friendSubscription = RxBus.get().register("DentistFriendModel", new EventSubscriber() {
            @Override public void onEvent(Object obj) {
                Event event = (Event) obj;
                switch (event.what) {
                    case 101:
                        loadFriend(ChatWithDentistPresenter.this.targetId);
                        break;
                    case 103:
                        if (String.valueOf(event.obj).equals(targetId)) {
                            ((ChatWithDentistActivity) ChatWithDentistPresenter.this.view).finish();
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        conversationModel = new DentistConversationModel();
    }

    public void saveFriendConversation(final DentistFriend friend) {
        if (friend == null || friend.getDentistFriend() == null) {
            return;
        }
        new AsyncTask() {
            @Override
            protected Object doIOTask() {
                User targetUser = friend.getDentistFriend();
                DentistConversation conversation = new DentistConversation();
                // Uids below 1 map to the "admin" key that loadFriend treats as the built-in
                // assistant, so uid 0 gives "admin" and uid 42 gives "42".
                if (targetUser.getUid() < 1) {
                    conversation.setEsname("admin");
                } else {
                    conversation.setEsname(String.valueOf(targetUser.getUid()));
                }
                conversation.setFriendId(friend.getId());
                conversation.setName(targetUser.getRealname());
                conversation.setQuietMode(friend.getQuietMode());
                conversation.setAvatar(targetUser.getPhoto());
                // Type 0 marks a one-to-one conversation; saveGroupConversation stores type 1.
                conversation.setType(0);
                conversationModel.saveConversation(conversation);
                return null;
            }

            // The outcome of the save is ignored, and nothing is reported to the view.
            @Override protected void onResult(Throwable error, Object result) {

            }
        }.execute();
    }

    public void saveGroupConversation(final IMDentistGroup group) {
        if (group == null) return;
        new AsyncTask() {
            @Override
            protected Object doIOTask() {
                DentistConversation conversation = new DentistConversation();
                // Unlike friends, groups keep the esname that the group object carries rather than
                // a key built from an id.
                conversation.setEsname(group.getEsname());
                conversation.setGroupId(group.getId());
                conversation.setName(group.getGroupName());
                conversation.setQuietMode(group.getQuietMode());
                conversation.setType(1);
                conversationModel.saveConversation(conversation);
                return null;
            }

            @Override protected void onResult(Throwable error, Object result) {

            }
        }.execute();
    }

    public String buildTransferMessage(TransferRelation relation) {
        User user = AccountHelper.getInstance().getAccount();
        // Both name fields pass through escapeJson before they are placed inside quotes, so a
        // quote or newline in a name cannot break the JSON; the two ids are written as bare
        // numbers.
        String message = "{\"type\":\"transfer\",\"fromDentistId\": %d,\"fromDentistName\": \"%s\",\"transferRelationId\": %d,\"patientName\": \"%s\"}";
        // Locale.US keeps %d output as ASCII digits whatever the device locale; a dentist name A"B
        // is written as "A\"B".
        return String.format(Locale.US, message, user.getUid(), escapeJson(user.getRealname()), relation.getId(), escapeJson(relation.getNickname()));
    }

    private static String escapeJson(String value) {
        if (value == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '"':
                    sb.append("\\\"");
                    break;
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                default:
                    // Only control characters need escaping here; everything else, including
                    // non-ASCII text, is copied unchanged.
                    if (c < 0x20) {
                        sb.append(String.format(Locale.US, "\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
                    break;
            }
        }
        return sb.toString();
    }

    /**
     * Undoes both registrations made in the constructor; call it once the screen is done so that
     * bus events no longer trigger loads or finish calls through this presenter.
     */
    public void unsubscribe() {
        RxBus.get().unregister("DentistGroupModel", groupSubscription);
        RxBus.get().unregister("DentistFriendModel", friendSubscription);
    }

    public void loadFriend(String targetId) {
        // built-in assistant account, not queried from the server
        if ("admin".equals(targetId)) {
            // The assistant is built locally with id and uid 0, which fits the uid-below-1 rule
            // that saves its conversation under "admin".
            DentistFriend friend = new DentistFriend();
            friend.setType(0);
            friend.setId(0L);
            friend.setQuietMode(false);
            friend.setDentistFriendId(0L);
            User user = new User();
            user.setPinyin("yayizhuli");
            user.setRealname("牙医助理");
            user.setUid(0L);
            user.setPhoto("https://static.example/icon_yayizhuli.png");
            friend.setDentistFriend(user);
            ((ChatWithDentistActivity)this.view).setFriend(friend);
            return;
        }
        // Read on the calling thread and captured by the background query.
        final Long uid = AccountHelper.getInstance().getUid();
        new AsyncTask() {

            @Override protected Object doIOTask() {
                DentistFriendModel friendModel = new DentistFriendModel();
                // Any targetId other than "admin" must be a decimal number, since it is parsed
                // with Long.valueOf.
                return friendModel.getFriends(ModelImp.NetMode.FROM_CACHE_OR_NET, uid, Long.valueOf(targetId));
            }

            @Override protected void onResult(Throwable error, Object obj) {
                QueryResult result = (QueryResult) obj;
                // error is checked first, so a failed task never dereferences result. Only the
                // first friend in the list is used, and an empty list is handled like a failure: a
                // toast is shown and then the screen closes.
                if (error == null && result.getStatus() == Result.API_STATUS_OK && !((List) result.getData()).isEmpty()) {
                    ((ChatWithDentistActivity)view).setFriend((DentistFriend) ((List) result.getData()).get(0));
                } else {
                    ((ChatWithDentistActivity)view).showToast("未查询到相关用户");
                    ((ChatWithDentistActivity)view).finish();
                }
            }
        }.execute();
    }
}
