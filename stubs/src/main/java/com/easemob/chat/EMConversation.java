// Stand-in for the Easemob IM SDK (com.easemob), not the real SDK: only the members the app calls.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages exchanged with one user or group, oldest first. Every message is kept on the device
 * (the "DB", saved by EMChatManager); getAllMessages is the part of it loaded into memory, which
 * loadMoreMsgFromDB extends page by page towards older messages.
 */
public class EMConversation {
    private final String username;
    private boolean group;
    final List<EMMessage> stored = new ArrayList<>();
    private final List<EMMessage> loaded = new ArrayList<>();
    private int unreadMsgCount;

    EMConversation(String username, boolean group) {
        this.username = username;
        this.group = group;
    }

    public String getUserName() {
        return username;
    }

    public boolean isGroup() {
        return group;
    }

    /** The loaded messages, oldest first (the live list). */
    public List<EMMessage> getAllMessages() {
        return loaded;
    }

    /** The loaded message at this position; reading it marks it read. */
    public EMMessage getMessage(int position) {
        EMMessage m;
        synchronized (this) {
            m = loaded.get(position);
            if (m.isUnread()) {
                m.setUnread(false);
                unreadMsgCount = Math.max(0, unreadMsgCount - 1);
            }
        }
        EMChatManager.getInstance().save();
        return m;
    }

    public synchronized EMMessage getMessage(String msgId) {
        for (EMMessage m : stored) {
            if (m.getMsgId().equals(msgId)) {
                return m;
            }
        }
        return null;
    }

    public synchronized EMMessage getLastMessage() {
        if (!loaded.isEmpty()) {
            return loaded.get(loaded.size() - 1);
        }
        return stored.isEmpty() ? null : stored.get(stored.size() - 1);
    }

    public synchronized int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    public void resetUnreadMsgCount() {
        synchronized (this) {
            for (EMMessage m : stored) {
                m.setUnread(false);
            }
            unreadMsgCount = 0;
        }
        EMChatManager.getInstance().save();
    }

    /** Messages in memory. */
    public synchronized int getMsgCount() {
        return loaded.size();
    }

    /** Messages kept on the device, loaded or not. */
    public synchronized int getAllMsgCount() {
        return stored.size();
    }

    /** Adds a message to this conversation (sending is a separate step: EMChatManager.sendMessage). */
    public void addMessage(EMMessage message) {
        if (add(message)) {
            EMChatManager.getInstance().save();
        }
    }

    synchronized boolean add(EMMessage message) {
        for (EMMessage m : stored) {
            if (m.getMsgId().equals(message.getMsgId())) {
                return false;
            }
        }
        stored.add(message);
        loaded.add(message);
        if (message.getChatType() == EMMessage.ChatType.GroupChat) {
            group = true;
        }
        if (message.direct == EMMessage.Direct.RECEIVE && message.isUnread()) {
            unreadMsgCount++;
        }
        return true;
    }

    public void removeMessage(String msgId) {
        synchronized (this) {
            EMMessage m = getMessage(msgId);
            if (m == null) {
                return;
            }
            stored.remove(m);
            loaded.remove(m);
            if (m.isUnread() && m.direct == EMMessage.Direct.RECEIVE) {
                unreadMsgCount = Math.max(0, unreadMsgCount - 1);
            }
        }
        EMChatManager.getInstance().save();
    }

    /**
     * Loads up to pageSize stored messages older than startMsgId (older than everything loaded
     * when it is null) and puts them in front of the loaded ones. Returns the newly loaded ones.
     */
    public synchronized List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        int end = loaded.isEmpty() ? stored.size() : stored.indexOf(loaded.get(0));
        if (startMsgId != null) {
            EMMessage start = getMessage(startMsgId);
            if (start != null) {
                end = Math.min(end, stored.indexOf(start));
            }
        }
        int begin = Math.max(0, end - pageSize);
        List<EMMessage> page = new ArrayList<>(stored.subList(begin, Math.max(begin, end)));
        loaded.addAll(0, page);
        return page;
    }

    public List<EMMessage> loadMoreGroupMsgFromDB(String startMsgId, int pageSize) {
        return loadMoreMsgFromDB(startMsgId, pageSize);
    }

    /** Only the newest `count` messages stay in memory (after a restart). */
    synchronized void keepLoaded(int count) {
        loaded.clear();
        loaded.addAll(stored.subList(Math.max(0, stored.size() - count), stored.size()));
    }

    synchronized void recountUnread() {
        unreadMsgCount = 0;
        for (EMMessage m : stored) {
            if (m.direct == EMMessage.Direct.RECEIVE && m.isUnread()) {
                unreadMsgCount++;
            }
        }
    }

    synchronized void clear() {
        stored.clear();
        loaded.clear();
        unreadMsgCount = 0;
    }
}
