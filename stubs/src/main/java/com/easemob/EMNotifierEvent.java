// Stand-in for the Easemob IM SDK (com.easemob), not the real SDK: only the members the app calls.
package com.easemob;

/** One IM event: its kind and its data (an EMMessage, or a List of them for offline messages). */
public class EMNotifierEvent {

    public enum Event {
        EventNewMessage,
        EventNewCMDMessage,
        EventOfflineMessage,
        EventDeliveryAck,
        EventReadAck,
        EventConversationListChanged,
        EventMessageChanged
    }

    private final Event event;
    private final Object data;

    public EMNotifierEvent(Event event, Object data) {
        this.event = event;
        this.data = data;
    }

    public Event getEvent() {
        return event;
    }

    public Object getData() {
        return data;
    }
}
