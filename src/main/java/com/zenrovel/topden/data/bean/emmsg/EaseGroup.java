/*
 * Carries the attributes of one group: name and id, nickname, owner, last-modified value, public
 * flag, description, member count and member text, block flag and user limit. Unlike the chat
 * room, conversation and message classes, it does not implement Serializable. Every member is
 * plain field access with no checks, so each value is exactly what was last set, or null.
 */
package com.zenrovel.topden.data.bean.emmsg;

public class EaseGroup {

    /**
     * 群名称
     */
    private String name;
    /**
     * 群id
     */
    private String jid;
    /**
     * 别名
     */
    private String nick;
    /**
     * 群主
     */
    private String owner;
    /**
     * 最后更新时间
     */
    private Long modifiedtime;
    /**
     * 是否公有群
     */
    private Integer ispublic;
    /**
     * 描述
     */
    private String desc;
    /**
     * 群成员数
     */
    private Integer members_size;
    /**
     * 是否被ban
     */
    private Integer isblocked;
    /**
     * 群成员
     */
    private String members;

    /**
     * The user limit as a nullable Integer; nothing here compares it with members_size.
     */
    private Integer max_users;

    public EaseGroup() {
    }

    public String getDesc() {
        return desc;
    }

    public Integer getIsblocked() {
        return isblocked;
    }

    public Integer getIspublic() {
        return ispublic;
    }

    public String getJid() {
        return jid;
    }

    public Integer getMax_users() {
        return max_users;
    }

    public String getMembers() {
        return members;
    }

    /**
     * Accessor names keep the field's underscore, so code that finds properties by getter name
     * sees members_size, not membersSize.
     */
    public Integer getMembers_size() {
        return members_size;
    }

    /**
     * Returns the raw Long as stored; this class does not fix its unit.
     */
    public Long getModifiedtime() {
        return modifiedtime;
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

    public void setIspublic(Integer ispublic) {
        this.ispublic = ispublic;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public void setMax_users(Integer max_users) {
        this.max_users = max_users;
    }

    public void setMembers(String members) {
        this.members = members;
    }

    public void setMembers_size(Integer members_size) {
        this.members_size = members_size;
    }

    public void setModifiedtime(Long modifiedtime) {
        this.modifiedtime = modifiedtime;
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
     * Sets only the name; all other fields stay null.
     */
    public EaseGroup(String name) {
        this.name = name;
    }

    /**
     * Assigns the eleven arguments to the like-named fields in order. Adjacent arguments often
     * share the type String or Integer, so swapping them compiles without error and silently
     * stores values in the wrong fields.
     */
    public EaseGroup(String name, String jid, String nick, String owner, Long modifiedtime, Integer ispublic, String desc, Integer members_size, Integer isblocked, String members, Integer max_users) {
        this.name = name;
        this.jid = jid;
        this.nick = nick;
        this.owner = owner;
        this.modifiedtime = modifiedtime;
        this.ispublic = ispublic;
        this.desc = desc;
        this.members_size = members_size;
        this.isblocked = isblocked;
        this.members = members;
        this.max_users = max_users;
    }

}
