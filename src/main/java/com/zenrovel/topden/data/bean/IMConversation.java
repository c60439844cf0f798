/*
 * Represents one chat conversation entry: the peer's username and uid, a display name, an avatar,
 * a quiet-mode flag, an unread count, the last message and its time, an extra string, and a type
 * code. An instance is built empty, from a username alone, or from all ten values at once, and is
 * then read and changed through getters and setters.
 */
package com.zenrovel.topden.data.bean;

import java.io.Serializable;
import java.util.Date;

public class IMConversation implements Serializable {

    /**
     * Maps each conversation kind to an integer code: PATIENT is 1, DENTIST is 2 and GROUP is 3,
     * and value() returns the code. The type field below is a plain Integer, so callers convert
     * between the two themselves.
     */
    public enum ConversationType {
        PATIENT(1), DENTIST(2), GROUP(3);
        /**
         * The constructor always overwrites this initializer, so each constant ends up with the
         * code given in its declaration, not this 1.
         */
        int type = 1;

        ConversationType(int type) {
            this.type = type;
        }

        public int value() {
            return type;
        }
    }

    private String username;

    private Long uid;

    private String realname;

    private Boolean quietMode;

    private String avatar;

    private Integer unreadCount;

    private String lastMsg;

    private Date lastMsgTime;

    private String ext;

    private Integer type;

    public IMConversation() {
        super();
    }

    /**
     * This constructor leaves every field except username null, including unreadCount, so unboxing
     * it right away would throw.
     */
    public IMConversation(String username) {
        super();
        this.username = username;
    }

    /**
     * This constructor sets all ten fields directly, and each boxed argument may be passed as
     * null.
     */
    public IMConversation(String username, Long uid, String realname, Boolean quietMode, String avatar, Integer unreadCount, String lastMsg, Date lastMsgTime, String ext, Integer type) {
        this.username = username;
        this.uid = uid;
        this.realname = realname;
        this.quietMode = quietMode;
        this.avatar = avatar;
        this.unreadCount = unreadCount;
        this.lastMsg = lastMsg;
        this.lastMsgTime = lastMsgTime;
        this.ext = ext;
        this.type = type;
    }

    public String getAvatar() {
        return avatar;
    }


    public String getExt() {
        return ext;
    }


    public String getLastMsg() {
        return lastMsg;
    }


    public Date getLastMsgTime() {
        return lastMsgTime;
    }


    public Boolean getQuietMode() {
        return quietMode;
    }


    public String getRealname() {
        return realname;
    }


    public Integer getType() {
        return type;
    }


    public Long getUid() {
        return uid;
    }


    public Integer getUnreadCount() {
        return unreadCount;
    }


    public String getUsername() {
        return username;
    }


    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }


    public void setExt(String ext) {
        this.ext = ext;
    }


    public void setLastMsg(String lastMsg) {
        this.lastMsg = lastMsg;
    }


    public void setLastMsgTime(Date lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
    }


    public void setQuietMode(Boolean quietMode) {
        this.quietMode = quietMode;
    }


    public void setRealname(String realname) {
        this.realname = realname;
    }


    public void setType(Integer type) {
        this.type = type;
    }


    public void setUid(Long uid) {
        this.uid = uid;
    }


    public void setUnreadCount(Integer unreadCount) {
        this.unreadCount = unreadCount;
    }


    public void setUsername(String username) {
        this.username = username;
    }

}
