// Stand-in for the Easemob IM SDK (com.easemob), not the real SDK: only the members the app calls.
package com.easemob.chat;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/** One IM message: header, string/boolean attributes and one body. */
public class EMMessage {

    public enum Type { TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD }

    public enum ChatType { Chat, GroupChat, ChatRoom }

    public enum Direct { SEND, RECEIVE }

    public enum Status { SUCCESS, FAIL, INPROGRESS, CREATE }

    public Status status = Status.CREATE;
    public Direct direct;
    public int progress;
    public boolean isAcked;
    public boolean isListened;

    private final Type type;
    private ChatType chatType = ChatType.Chat;
    private String msgId = UUID.randomUUID().toString().replace("-", "");
    private String from;
    private String to;
    private long msgTime = System.currentTimeMillis();
    private boolean unread;
    private MessageBody body;
    private final Map<String, Object> attributes = new LinkedHashMap<>();

    EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
    }

    /** An outgoing message from the logged-in user; the app sets the receiver with setReceipt. */
    public static EMMessage createSendMessage(Type type) {
        EMMessage m = new EMMessage(type, Direct.SEND);
        m.from = EMChatManager.getInstance().getCurrentUser();
        m.unread = false;
        return m;
    }

    /** An incoming message to the logged-in user. */
    public static EMMessage createReceiveMessage(Type type) {
        EMMessage m = new EMMessage(type, Direct.RECEIVE);
        m.to = EMChatManager.getInstance().getCurrentUser();
        m.unread = true;
        m.status = Status.SUCCESS;
        return m;
    }

    public Type getType() {
        return type;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    /** The receiver: a user name, or a group id for a group message. */
    public void setReceipt(String to) {
        this.to = to;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public void setAcked(boolean acked) {
        this.isAcked = acked;
    }

    public boolean isListened() {
        return isListened;
    }

    public void setListened(boolean listened) {
        this.isListened = listened;
    }

    public MessageBody getBody() {
        return body;
    }

    public void addBody(MessageBody body) {
        this.body = body;
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public String getStringAttribute(String key, String defaultValue) {
        Object v = attributes.get(key);
        return v == null ? defaultValue : String.valueOf(v);
    }

    public boolean getBooleanAttribute(String key, boolean defaultValue) {
        Object v = attributes.get(key);
        if (v == null) {
            return defaultValue;
        }
        return v instanceof Boolean ? (Boolean) v : Boolean.parseBoolean(String.valueOf(v));
    }

    /** The key of the conversation this message belongs to, seen from the logged-in user. */
    String conversationKey() {
        if (chatType != ChatType.Chat) {
            return to;
        }
        return direct == Direct.RECEIVE ? from : to;
    }

    // ------------------------------------------------------------------ JSON (relay and local store)

    /** The relay's shape: {from,to,chatType,msgId,type,body:{...},time,attributes:{...}}. */
    JSONObject toRelayJson() throws JSONException {
        JSONObject o = new JSONObject();
        o.put("from", from);
        o.put("to", to);
        o.put("chatType", chatType == ChatType.Chat ? "chat" : chatType == ChatType.GroupChat ? "groupchat" : "chatroom");
        o.put("msgId", msgId);
        o.put("type", type.name().toLowerCase(Locale.ROOT));
        JSONObject b = new JSONObject();
        if (body != null) {
            body.write(b);
        }
        b.remove("localUrl");
        o.put("body", b);
        o.put("time", msgTime);
        JSONObject a = new JSONObject();
        for (Map.Entry<String, Object> e : attributes.entrySet()) {
            a.put(e.getKey(), e.getValue());
        }
        o.put("attributes", a);
        return o;
    }

    /** A message the relay delivered to the logged-in user. */
    static EMMessage fromRelayJson(JSONObject o) {
        Type type;
        try {
            type = Type.valueOf(o.optString("type", "txt").toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            type = Type.TXT;
        }
        EMMessage m = new EMMessage(type, Direct.RECEIVE);
        String chat = o.optString("chatType", "chat").toLowerCase(Locale.ROOT);
        m.chatType = chat.contains("group") ? ChatType.GroupChat : chat.contains("room") ? ChatType.ChatRoom : ChatType.Chat;
        m.from = o.optString("from", null);
        m.to = o.optString("to", null);
        if (o.has("msgId")) {
            m.msgId = o.optString("msgId");
        }
        m.msgTime = o.optLong("time", System.currentTimeMillis());
        m.unread = true;
        m.status = Status.SUCCESS;
        m.body = MessageBody.read(type, o.optJSONObject("body"));
        readAttributes(m, o.optJSONObject("attributes"));
        return m;
    }

    JSONObject toStoreJson() throws JSONException {
        JSONObject o = toRelayJson();
        JSONObject b = new JSONObject();
        if (body != null) {
            body.write(b);
        }
        o.put("body", b);
        o.put("direct", direct.name());
        o.put("status", status.name());
        o.put("unread", unread);
        o.put("acked", isAcked);
        o.put("listened", isListened);
        return o;
    }

    static EMMessage fromStoreJson(JSONObject o) {
        EMMessage r = fromRelayJson(o);
        EMMessage m = new EMMessage(r.type, Direct.valueOf(o.optString("direct", "RECEIVE")));
        m.chatType = r.chatType;
        m.from = r.from;
        m.to = r.to;
        m.msgId = r.msgId;
        m.msgTime = r.msgTime;
        m.body = r.body;
        m.attributes.putAll(r.attributes);
        Status s = Status.valueOf(o.optString("status", "SUCCESS"));
        // a send that was cut off by the end of the process did not reach the relay
        m.status = s == Status.INPROGRESS ? Status.FAIL : s;
        m.unread = o.optBoolean("unread", false);
        m.isAcked = o.optBoolean("acked", false);
        m.isListened = o.optBoolean("listened", false);
        return m;
    }

    private static void readAttributes(EMMessage m, JSONObject a) {
        if (a == null) {
            return;
        }
        Iterator<String> keys = a.keys();
        while (keys.hasNext()) {
            String k = keys.next();
            m.attributes.put(k, a.opt(k));
        }
    }

    @Override
    public String toString() {
        return "msg{from:" + from + ", to:" + to + ", body:" + body + "}";
    }
}
