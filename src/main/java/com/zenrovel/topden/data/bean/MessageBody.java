/*
 * Holds a message's sender, its recipient and its list of bodies.
 */
package com.zenrovel.topden.data.bean;

import java.util.LinkedList;
import java.util.List;

public class MessageBody {

    private String from;
    private String to;

    private List<Body> bodies;


    public void addBody(Body body) {
        // The list is created lazily on the first add, so getBodies returns null for a message
        // that never had a body added or set.
        if (bodies == null) {
            bodies = new LinkedList<Body>();
        }

        bodies.add(body);
    }

    public List<Body> getBodies() {
        return bodies;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public void setBodies(List<Body> bodies) {
        this.bodies = bodies;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setTo(String to) {
        this.to = to;
    }
}
