package com.zenrovel.topden.chat;

/**
 * Told by MainApplication when the IM server ends the session: the account was removed (-1023)
 * or logged in on another device (-1014). The application has already logged out when either
 * is called.
 */
public interface ConnectionListener {

    void onUserRemoved();

    void onConnectionConflict();
}
