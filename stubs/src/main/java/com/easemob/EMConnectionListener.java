// Stand-in for the Easemob IM SDK (com.easemob), not the real SDK: only the members the app calls.
package com.easemob;

/** Told when the IM connection comes up or goes down (error codes as the app expects them). */
public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
