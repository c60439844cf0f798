package com.zenrovel.topden.push;

/**
 * Process-wide holder for the Xiaomi push registration. MIMessageReceiver reaches it when a
 * set-alias command result comes back.
 */
public class PushHelper {

    private static PushHelper instance;

    private PushHelper() {
    }

    public static synchronized PushHelper getInstance() {
        if (instance == null) {
            instance = new PushHelper();
        }
        return instance;
    }
}
