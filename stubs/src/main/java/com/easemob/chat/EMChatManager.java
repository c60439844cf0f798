// Stand-in for the Easemob IM SDK (com.easemob), not the real SDK: only the members the app calls.
package com.easemob.chat;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.exceptions.EaseMobException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A small working IM client: login and logout against the replacement server's relay, the
 * conversations of the logged-in user (kept in memory and saved on the device under
 * files/easemob/{user}.json), sending through the relay ({host}/im/send, files uploaded first),
 * and a background thread that fetches the user's queued messages ({host}/im/fetch) and hands
 * them to the conversations and the registered listeners.
 */
public class EMChatManager {
    private static final long POLL_MILLIS = 1000;
    private static final EMChatManager INSTANCE = new EMChatManager();

    private final EMChatOptions options = new EMChatOptions();
    private final Hashtable<String, EMConversation> conversations = new Hashtable<>();
    private final List<Map.Entry<EMEventListener, Set<EMNotifierEvent.Event>>> eventListeners = new CopyOnWriteArrayList<>();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private volatile String currentUser;
    private volatile boolean connected;
    private Thread poller;

    private EMChatManager() {
    }

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    public EMChatOptions getChatOptions() {
        return options;
    }

    /** The logged-in user's name, or null. */
    public String getCurrentUser() {
        return currentUser;
    }

    boolean isLoggedIn() {
        return currentUser != null;
    }

    public String getIncomingCallBroadcastAction() {
        Context c = EMChat.getInstance().context;
        return (c == null ? "" : c.getPackageName()) + ".incomingcall";
    }

    // ------------------------------------------------------------------ login

    public void login(final String username, final String password, final EMCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject body = new JSONObject();
                    body.put("username", username);
                    body.put("password", password);
                    JSONObject answer = ImRelay.post("/im/login", body);
                    if (!answer.optBoolean("ok")) {
                        callback.onError(ImRelay.ERROR_GENERAL, answer.optString("error", "login failed"));
                        return;
                    }
                } catch (IOException | JSONException e) {
                    callback.onError(ImRelay.ERROR_NO_NETWORK, e.getMessage());
                    return;
                }
                startSession(username);
                callback.onSuccess();
            }
        }, "im-login").start();
    }

    private synchronized void startSession(String username) {
        stopSession();
        currentUser = username;
        loadConversations();
        connected = true;
        for (EMConnectionListener l : connectionListeners) {
            l.onConnected();
        }
        final String user = username;
        poller = new Thread(new Runnable() {
            @Override
            public void run() {
                while (user.equals(currentUser) && !Thread.currentThread().isInterrupted()) {
                    fetchOnce(user);
                    try {
                        Thread.sleep(POLL_MILLIS);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "im-poll");
        poller.setDaemon(true);
        poller.start();
    }

    private synchronized void stopSession() {
        if (poller != null) {
            poller.interrupt();
            poller = null;
        }
        currentUser = null;
        connected = false;
        conversations.clear();
    }

    public void logout(final EMCallBack callback) {
        save();
        stopSession();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    // ------------------------------------------------------------------ events

    public void registerEventListener(EMEventListener listener) {
        registerEventListener(listener, null);
    }

    /** Registers a listener for these events only (all events when `events` is null). */
    public void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
        unregisterEventListener(listener);
        Set<EMNotifierEvent.Event> set = events == null ? EnumSet.allOf(EMNotifierEvent.Event.class)
                : EnumSet.copyOf(Arrays.asList(events));
        eventListeners.add(new java.util.AbstractMap.SimpleImmutableEntry<>(listener, set));
    }

    public void unregisterEventListener(EMEventListener listener) {
        for (Map.Entry<EMEventListener, Set<EMNotifierEvent.Event>> e : eventListeners) {
            if (e.getKey() == listener) {
                eventListeners.remove(e);
            }
        }
    }

    private void fire(EMNotifierEvent.Event event, Object data) {
        EMNotifierEvent e = new EMNotifierEvent(event, data);
        for (Map.Entry<EMEventListener, Set<EMNotifierEvent.Event>> l : eventListeners) {
            if (l.getValue().contains(event)) {
                l.getKey().onEvent(e);
            }
        }
    }

    /** Fetches and removes the user's queued messages from the relay, and delivers them. */
    void fetchOnce(String user) {
        JSONArray messages;
        try {
            JSONObject body = new JSONObject();
            body.put("user", user);
            JSONObject answer = ImRelay.post("/im/fetch", body);
            messages = answer.optJSONArray("messages");
            setConnected(true);
        } catch (IOException | JSONException e) {
            setConnected(false);
            return;
        }
        if (messages == null || !user.equals(currentUser)) {
            return;
        }
        List<EMMessage> received = new ArrayList<>();
        for (int i = 0; i < messages.length(); i++) {
            JSONObject o = messages.optJSONObject(i);
            if (o != null) {
                received.add(EMMessage.fromRelayJson(o));
            }
        }
        // Only EventNewCMDMessage and EventNewMessage are ever fired in this stub.
        // EventOfflineMessage, EventDeliveryAck and EventReadAck are never fired, unlike the
        // Easemob SDK, which reports offline messages and delivery and read acks through these
        // events.
        for (EMMessage m : received) {
            if (m.getType() == EMMessage.Type.CMD) {
                fire(EMNotifierEvent.Event.EventNewCMDMessage, m);
                continue;
            }
            if (getConversation(m.conversationKey()).add(m)) {
                save();
                fire(EMNotifierEvent.Event.EventNewMessage, m);
            }
        }
    }

    private void setConnected(boolean now) {
        if (now == connected) {
            return;
        }
        connected = now;
        for (EMConnectionListener l : connectionListeners) {
            if (now) {
                l.onConnected();
            } else {
                l.onDisconnected(ImRelay.ERROR_NO_NETWORK);
            }
        }
    }

    // ------------------------------------------------------------------ conversations

    /** The conversation with a user or group, created empty when there is none yet. */
    public EMConversation getConversation(String username) {
        synchronized (conversations) {
            EMConversation c = conversations.get(username);
            if (c == null) {
                c = new EMConversation(username, false);
                conversations.put(username, c);
            }
            return c;
        }
    }

    public Hashtable<String, EMConversation> getAllConversations() {
        return conversations;
    }

    public boolean deleteConversation(String username) {
        boolean removed = conversations.remove(username) != null;
        save();
        return removed;
    }

    public boolean clearConversation(String username) {
        EMConversation c = conversations.get(username);
        if (c == null) {
            return false;
        }
        c.clear();
        save();
        return true;
    }

    /** Puts a message into its conversation without sending it. */
    public void importMessage(EMMessage message, boolean addToConversation) {
        if (addToConversation) {
            getConversation(message.conversationKey()).add(message);
        }
        save();
    }

    /** Marks a received message as read (acked) on this device. */
    public void ackMessageRead(String from, String msgId) throws EaseMobException {
        if (!isLoggedIn()) {
            throw new EaseMobException(ImRelay.ERROR_GENERAL, "not logged in");
        }
        EMConversation c = conversations.get(from);
        EMMessage m = c == null ? null : c.getMessage(msgId);
        if (m != null) {
            m.isAcked = true;
            save();
        }
    }

    // ------------------------------------------------------------------ sending

    /** Sends in the background; the message's status and progress follow, then the callback. */
    public void sendMessage(final EMMessage message, final EMCallBack callback) {
        message.status = EMMessage.Status.INPROGRESS;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    sendMessage(message);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } catch (EaseMobException e) {
                    if (callback != null) {
                        callback.onError(e.getErrorCode(), e.getMessage());
                    }
                }
            }
        }, "im-send").start();
    }

    /** Sends now (on the calling thread): uploads a file body first, then hands the message to the relay. */
    public void sendMessage(final EMMessage message) throws EaseMobException {
        message.status = EMMessage.Status.INPROGRESS;
        message.progress = 0;
        try {
            if (!isLoggedIn()) {
                throw new EaseMobException(ImRelay.ERROR_GENERAL, "not logged in");
            }
            if (message.getFrom() == null) {
                message.setFrom(currentUser);
            }
            if (message.getTo() == null) {
                throw new EaseMobException(ImRelay.ERROR_GENERAL, "no receiver");
            }
            getConversation(message.conversationKey()).add(message);
            if (message.getBody() instanceof FileMessageBody) {
                FileMessageBody file = (FileMessageBody) message.getBody();
                if (file.getRemoteUrl() == null) {
                    try {
                        file.setRemoteUrl(ImRelay.upload(file.getLocalUrl() == null ? null : new File(file.getLocalUrl()),
                                new ImRelay.Progress() {
                                    @Override
                                    public void onProgress(int percent) {
                                        message.progress = percent;
                                    }
                                }));
                    } catch (IOException e) {
                        throw new EaseMobException(ImRelay.host() == null ? ImRelay.ERROR_NO_NETWORK : ImRelay.ERROR_FILE,
                                e.getMessage());
                    }
                }
            }
            JSONObject answer;
            try {
                answer = ImRelay.post("/im/send", message.toRelayJson());
            } catch (IOException | JSONException e) {
                throw new EaseMobException(ImRelay.ERROR_NO_NETWORK, e.getMessage());
            }
            if (!answer.optBoolean("ok")) {
                throw new EaseMobException(ImRelay.ERROR_GENERAL, answer.optString("error", "send failed"));
            }
            message.progress = 100;
            message.status = EMMessage.Status.SUCCESS;
            save();
        } catch (EaseMobException e) {
            message.status = EMMessage.Status.FAIL;
            save();
            throw e;
        }
    }

    /** Downloads a received message's file in the background; status and progress follow. */
    public void asyncFetchMessage(final EMMessage message) {
        if (!(message.getBody() instanceof FileMessageBody)) {
            return;
        }
        final FileMessageBody body = (FileMessageBody) message.getBody();
        message.status = EMMessage.Status.INPROGRESS;
        message.progress = 0;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String local = body.getLocalUrl();
                    if (local == null) {
                        File dir = message.getType() == EMMessage.Type.VOICE ? com.easemob.util.PathUtil.getInstance().getVoicePath()
                                : com.easemob.util.PathUtil.getInstance().getImagePath();
                        String name = body.getFileName() != null ? body.getFileName()
                                : body.getRemoteUrl().substring(body.getRemoteUrl().lastIndexOf('/') + 1);
                        local = new File(dir, name).getAbsolutePath();
                        body.setLocalUrl(local);
                    }
                    ImRelay.download(body.getRemoteUrl(), null, new File(local), new ImRelay.Progress() {
                        @Override
                        public void onProgress(int percent) {
                            message.progress = percent;
                        }
                    });
                    message.progress = 100;
                    message.status = EMMessage.Status.SUCCESS;
                } catch (IOException | RuntimeException e) {
                    message.status = EMMessage.Status.FAIL;
                }
                save();
            }
        }, "im-fetch-file").start();
    }

    // ------------------------------------------------------------------ the store on the device

    private File storeFile(String user) {
        Context c = EMChat.getInstance().context;
        if (c == null || user == null) {
            return null;
        }
        File dir = new File(c.getFilesDir(), "easemob");
        return new File(dir, user.replaceAll("[^A-Za-z0-9_.@-]", "_") + ".json");
    }

    /** Writes the logged-in user's conversations to the device. */
    synchronized void save() {
        File f = storeFile(currentUser);
        if (f == null) {
            return;
        }
        try {
            JSONArray all = new JSONArray();
            for (EMConversation c : new ArrayList<>(conversations.values())) {
                JSONObject o = new JSONObject();
                o.put("username", c.getUserName());
                o.put("group", c.isGroup());
                JSONArray msgs = new JSONArray();
                synchronized (c) {
                    for (EMMessage m : c.stored) {
                        msgs.put(m.toStoreJson());
                    }
                }
                o.put("messages", msgs);
                all.put(o);
            }
            f.getParentFile().mkdirs();
            File tmp = new File(f.getPath() + ".tmp");
            try (OutputStream out = new FileOutputStream(tmp)) {
                out.write(all.toString().getBytes(StandardCharsets.UTF_8));
            }
            tmp.renameTo(f);
        } catch (IOException | JSONException e) {
            com.easemob.util.EMLog.e("EMChatManager", "cannot save conversations: " + e);
        }
    }

    private void loadConversations() {
        conversations.clear();
        File f = storeFile(currentUser);
        if (f == null || !f.isFile()) {
            return;
        }
        try {
            JSONArray all = new JSONArray(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
            Map<String, EMConversation> read = new LinkedHashMap<>();
            for (int i = 0; i < all.length(); i++) {
                JSONObject o = all.getJSONObject(i);
                EMConversation c = new EMConversation(o.getString("username"), o.optBoolean("group"));
                JSONArray msgs = o.optJSONArray("messages");
                for (int j = 0; msgs != null && j < msgs.length(); j++) {
                    c.stored.add(EMMessage.fromStoreJson(msgs.getJSONObject(j)));
                }
                c.recountUnread();
                c.keepLoaded(Math.max(1, options.getNumberOfMessagesLoaded()));
                read.put(c.getUserName(), c);
            }
            conversations.putAll(read);
        } catch (IOException | JSONException e) {
            com.easemob.util.EMLog.e("EMChatManager", "cannot read conversations: " + e);
        }
    }
}
