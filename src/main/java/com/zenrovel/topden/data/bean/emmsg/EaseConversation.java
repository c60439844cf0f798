/*
 * Describes one chat conversation: the user or group it is with, its type, an extra text field,
 * the unread count, the last message and a linked Relation record. Fields are filled through
 * setters or the four-argument constructor. The only logic is in getUnread, which turns a missing
 * count into zero.
 */
package com.zenrovel.topden.data.bean.emmsg;

import com.zenrovel.topden.data.bean.Relation;

import java.io.Serializable;

public class EaseConversation implements Serializable {

    private String username;
    private String groupname;
    private String ext;
    private Integer conversationType;

    private Integer unread;
    /**
     * Holds a whole EaseMessage, so serializing a conversation also serializes that message and
     * its Body.
     */
    private EaseMessage lastMessage;
    private Relation relation;

    public EaseConversation() {
    }


    public Integer getConversationType() {
        return conversationType;
    }

    public String getExt() {
        return ext;
    }

    public String getGroupname() {
        return groupname;
    }

    public EaseMessage getLastMessage() {
        return lastMessage;
    }

    public Relation getRelation() {
        return relation;
    }

    public Integer getUnread() {
        // Replaces a null count with 0 and stores it, so after the first read the field itself is
        // 0 rather than null. Calling setUnread(null) brings the null back until the next read.
        if (unread == null) {
            unread = 0;
        }
        return unread;
    }

    public String getUsername() {
        return username;
    }


    public void setConversationType(Integer conversationType) {
        this.conversationType = conversationType;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public void setLastMessage(EaseMessage lastMessage) {
        this.lastMessage = lastMessage;
    }

    public void setRelation(Relation relation) {
        this.relation = relation;
    }


    public void setUnread(Integer unread) {
        this.unread = unread;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Leaves unread, lastMessage and relation null; unread still reads as 0 through getUnread.
     */
    public EaseConversation(String username, String groupname, String ext, Integer conversationType) {
        this.username = username;
        this.groupname = groupname;
        this.ext = ext;
        this.conversationType = conversationType;
    }
}
