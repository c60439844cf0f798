// Stand-in for the Easemob IM SDK (com.easemob), not the real SDK: only the members the app calls.
package com.easemob.chat;

import android.content.Context;

/** SDK entry: init with the application context (where the conversations are kept), debug logging, login state. */
public class EMChat {
    private static final EMChat INSTANCE = new EMChat();
    volatile Context context;

    public static EMChat getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        com.easemob.util.PathUtil.getInstance().initDirs(this.context);
    }

    public void setDebugMode(boolean debugMode) {
        com.easemob.util.EMLog.debugMode = debugMode;
    }

    public boolean isLoggedIn() {
        return EMChatManager.getInstance().isLoggedIn();
    }
}
