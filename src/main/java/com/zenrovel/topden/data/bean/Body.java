package com.zenrovel.topden.data.bean;

import java.io.Serializable;

/**
 * One body of an IM message as stored in the msgbody JSON: {"type":"txt", ...}. Subclasses set
 * their type tag in their constructors.
 */
public class Body implements Serializable {

    protected String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
