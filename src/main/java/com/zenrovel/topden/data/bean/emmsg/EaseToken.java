/*
 * Stores a token string together with the user name it belongs to and a saved_time value, as plain
 * fields with getters and setters. No expiry check or time arithmetic happens here, and the class
 * is not Serializable.
 */
package com.zenrovel.topden.data.bean.emmsg;

public class EaseToken {

    private String username;
    private String value;
    private Long saved_time;

    public EaseToken() {
    }

    public Long getSaved_time() {
        return saved_time;
    }

    public String getUsername() {
        return username;
    }

    public String getValue() {
        return value;
    }

    public void setSaved_time(Long saved_time) {
        this.saved_time = saved_time;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Leaves value and saved_time null.
     */
    public EaseToken(String username) {
        this.username = username;
    }

    public EaseToken(String username, String value, Long saved_time) {
        this.username = username;
        this.value = value;
        this.saved_time = saved_time;
    }

}
