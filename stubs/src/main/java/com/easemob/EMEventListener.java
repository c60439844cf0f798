// Stand-in for the Easemob IM SDK (com.easemob), not the real SDK: only the members the app calls.
package com.easemob;

/** Receives IM events (new messages, acks) on the SDK's own thread. */
public interface EMEventListener {
    void onEvent(EMNotifierEvent event);
}
