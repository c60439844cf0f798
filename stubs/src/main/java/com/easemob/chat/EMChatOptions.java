// Stand-in for the Easemob IM SDK (com.easemob), not the real SDK: only the members the app calls.
package com.easemob.chat;

/** Chat settings. Only numberOfMessagesLoaded changes what the stand-in does (messages loaded per conversation at login). */
public class EMChatOptions {
    private boolean acceptInvitationAlways = true;
    private boolean useRoster;
    private boolean requireAck;
    private boolean requireDeliveryAck;
    private int numberOfMessagesLoaded = 20;

    public void setAcceptInvitationAlways(boolean value) {
        acceptInvitationAlways = value;
    }

    public boolean getAcceptInvitationAlways() {
        return acceptInvitationAlways;
    }

    public void setUseRoster(boolean value) {
        useRoster = value;
    }

    public boolean getUseRoster() {
        return useRoster;
    }

    public void setRequireAck(boolean value) {
        requireAck = value;
    }

    public boolean getRequireAck() {
        return requireAck;
    }

    public void setRequireDeliveryAck(boolean value) {
        requireDeliveryAck = value;
    }

    public boolean getRequireDeliveryAck() {
        return requireDeliveryAck;
    }

    public void setNumberOfMessagesLoaded(int value) {
        numberOfMessagesLoaded = value;
    }

    public int getNumberOfMessagesLoaded() {
        return numberOfMessagesLoaded;
    }
}
