// Stand-in for the Easemob IM SDK (com.easemob), not the real SDK: only the members the app calls.
package com.easemob.chat;

/** SDK configuration: where chat files are stored (the replacement server's file store). */
public class EMChatConfig {
    private static final EMChatConfig INSTANCE = new EMChatConfig();

    public static EMChatConfig getInstance() {
        return INSTANCE;
    }

    /** Base URL of the chat file store ({topden.host}/cdn), or null without a server. */
    public String getStorageUrl() {
        String host = ImRelay.host();
        return host == null ? null : host + "/cdn";
    }
}
