// Stand-in for the Easemob IM SDK (com.easemob), not the real SDK: only the members the app calls.
package com.easemob.chat;

/** Chat settings. Only numberOfMessagesLoaded changes what the stand-in does (messages loaded per conversation at login). */
public class EMChatOptions {
    private int numberOfMessagesLoaded = 20;

    public void setAcceptInvitationAlways(boolean value) {
    }

    public void setUseRoster(boolean value) {
    }

    public void setRequireAck(boolean value) {
    }

    public void setRequireDeliveryAck(boolean value) {
    }

    public void setNumberOfMessagesLoaded(int value) {
        numberOfMessagesLoaded = value;
    }

    public int getNumberOfMessagesLoaded() {
        return numberOfMessagesLoaded;
    }
}
