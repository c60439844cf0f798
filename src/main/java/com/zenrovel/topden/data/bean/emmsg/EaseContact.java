/*
 * Holder for one contact: jid, username and nickname, set together by the constructor and
 * changeable one at a time through the setters. Neither the constructor nor the setters check any
 * value for null.
 */
package com.zenrovel.topden.data.bean.emmsg;

/**
 * Row of the contact table, keyed by jid.
 */
public class EaseContact {

    private String jid;
    private String username;
    private String nick;

    public EaseContact(String jid, String username, String nick) {
        this.jid = jid;
        this.username = username;
        this.nick = nick;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }
}
