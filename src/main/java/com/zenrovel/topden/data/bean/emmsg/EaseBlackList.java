package com.zenrovel.topden.data.bean.emmsg;

/**
 * Row of the black_list table: one blocked username.
 */
public class EaseBlackList {

    private String username;

    public EaseBlackList(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
