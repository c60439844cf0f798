/*
 * Tracks per-notification consult URLs and read flags in the private messages preferences file,
 * keyed as msg plus the notification id and read plus the id. The lazily created single instance
 * writes with commit(), so each write is synchronous.
 */
package com.zenrovel.topden.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenrovel.topden.MainApplication;

public class MessageManager {
    private final SharedPreferences sp = MainApplication.getInstance().getSharedPreferences("messages", Context.MODE_PRIVATE);
    private static MessageManager messageManager;

    private MessageManager() {

    }

    public static MessageManager getInstance() {
        if (messageManager == null) messageManager = new MessageManager();
        return messageManager;
    }

    /**
     * Storing a URL resets that id's read flag to false, in a second separate commit.
     */
    public void putConsultMsg(int notifyId, String url) {
        sp.edit().putString("msg" + notifyId, url).commit();
        sp.edit().putBoolean("read" + notifyId, false).commit();
    }

    public void setMsgRead(int notifyId) {
        sp.edit().putBoolean("read" + notifyId, true).commit();
    }

    public String getConsultMsgUrl(int notifyId) {
        return sp.getString("msg" + notifyId, null);
    }

    /**
     * Ids never stored read as unread.
     */
    public boolean getMsgHasRead(int notifyId) {
        return sp.getBoolean("read" + notifyId, false);
    }
}
