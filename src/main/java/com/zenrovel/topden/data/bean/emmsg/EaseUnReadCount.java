/*
 * Pairs a user name with an unread count. Unlike EaseConversation.getUnread, getCount returns null
 * when no count was set, so callers must check for null before unboxing.
 */
package com.zenrovel.topden.data.bean.emmsg;

public class EaseUnReadCount {

    private String username;
    private Integer count;

    public EaseUnReadCount() {
    }

    public Integer getCount() {
        return count;
    }

    public String getUsername() {
        return username;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * count stays null.
     */
    public EaseUnReadCount(String username) {
        this.username = username;
    }

    public EaseUnReadCount(String username, Integer count) {
        this.username = username;
        this.count = count;
    }

}
