/*
 * Holds the attributes of one chat room as plain fields, each with a getter and a setter. It
 * implements Serializable, so an instance can go through Java serialization. No method checks or
 * derives anything: each value is whatever the last constructor or setter stored, and a field that
 * was never set stays null.
 */
package com.zenrovel.topden.data.bean.emmsg;

import java.io.Serializable;

public class EaseChatRoom implements Serializable {

    private String name;
    private String nick;
    private String owner;
    private String desc;
    /**
     * Stored on its own, apart from members; nothing in this class keeps the count and the member
     * text consistent.
     */
    private Integer memberSize;
    /**
     * 是否被ban
     */
    private Integer isblocked;
    /**
     * 群成员
     */
    private String members;
    /**
     * A nullable Integer like the other counts; no setter compares memberSize against it.
     */
    private Integer maxUsers;

    public EaseChatRoom() {
    }

    public String getDesc() {
        return desc;
    }

    public Integer getIsblocked() {
        return isblocked;
    }

    public Integer getMaxUsers() {
        return maxUsers;
    }

    public Integer getMemberSize() {
        return memberSize;
    }

    public String getMembers() {
        return members;
    }

    public String getName() {
        return name;
    }

    public String getNick() {
        return nick;
    }

    public String getOwner() {
        return owner;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setIsblocked(Integer isblocked) {
        this.isblocked = isblocked;
    }

    public void setMaxUsers(Integer maxUsers) {
        this.maxUsers = maxUsers;
    }

    public void setMemberSize(Integer memberSize) {
        this.memberSize = memberSize;
    }

    public void setMembers(String members) {
        this.members = members;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    /**
     * Sets only the name; every other field stays null until its setter runs.
     */
    public EaseChatRoom(String name) {
        this.name = name;
    }

    /**
     * Assigns each argument to the field of the same name, in the order listed. Several
     * neighbouring arguments share the type String or Integer, so swapped arguments still compile.
     */
    public EaseChatRoom(String name, String nick, String owner, String desc, Integer memberSize, Integer isblocked, String members, Integer maxUsers) {
        this.name = name;
        this.nick = nick;
        this.owner = owner;
        this.desc = desc;
        this.memberSize = memberSize;
        this.isblocked = isblocked;
        this.members = members;
        this.maxUsers = maxUsers;
    }

}
