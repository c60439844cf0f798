/*
 * Represents one chat message: sender and receiver, two identifiers, time, direction,
 * acknowledgement, delivery and listened flags, status, a String body and a Body object. It
 * implements Serializable, so when messageBody is not null its Body must also be serializable for
 * serialization to succeed. The two constants give direction codes, but setMsgdir accepts any
 * Integer, including null.
 */
package com.zenrovel.topden.data.bean.emmsg;

import com.zenrovel.topden.data.bean.Body;

import java.io.Serializable;

public class EaseMessage implements Serializable {

    /**
     * Direction codes: 0 for send and 1 for receive. Nothing here checks msgdir against them, so
     * readers should not assume msgdir holds one of these two values.
     */
    public static final int DIR_SEND = 0;
    public static final int DIR_RECEIVER = 1;

    private String from;
    private String to;
    /**
     * Two separate identifiers, id a Long and msgid a String; neither is derived from the other.
     */
    private Long id;
    private String msgid;
    private Long msgtime;
    private Integer msgdir;
    private Integer isacked;
    private Integer isdelivered;
    private Integer status;
    private String participant;
    private Integer islistened;
    /**
     * msgbody is a String and messageBody a Body object. Setting one never updates the other, so
     * code that reads both must set both.
     */
    private String msgbody;
    private Integer msgtype;
    private String groupname;
    private Body messageBody;

    public EaseMessage() {
    }

    public String getFrom() {
        return from;
    }

    public String getGroupname() {
        return groupname;
    }

    public Long getId() {
        return id;
    }

    public Integer getIsacked() {
        return isacked;
    }

    public Integer getIsdelivered() {
        return isdelivered;
    }

    public Integer getIslistened() {
        return islistened;
    }

    public Body getMessageBody() {
        return messageBody;
    }

    public String getMsgbody() {
        return msgbody;
    }

    public Integer getMsgdir() {
        return msgdir;
    }

    public String getMsgid() {
        return msgid;
    }

    public Long getMsgtime() {
        return msgtime;
    }

    public Integer getMsgtype() {
        return msgtype;
    }

    public String getParticipant() {
        return participant;
    }

    public Integer getStatus() {
        return status;
    }

    public String getTo() {
        return to;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIsacked(Integer isacked) {
        this.isacked = isacked;
    }

    public void setIsdelivered(Integer isdelivered) {
        this.isdelivered = isdelivered;
    }

    public void setIslistened(Integer islistened) {
        this.islistened = islistened;
    }

    public void setMessageBody(Body messageBody) {
        this.messageBody = messageBody;
    }

    public void setMsgbody(String msgbody) {
        this.msgbody = msgbody;
    }

    public void setMsgdir(Integer msgdir) {
        this.msgdir = msgdir;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public void setMsgtime(Long msgtime) {
        this.msgtime = msgtime;
    }

    public void setMsgtype(Integer msgtype) {
        this.msgtype = msgtype;
    }

    public void setParticipant(String participant) {
        this.participant = participant;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setTo(String to) {
        this.to = to;
    }

    /**
     * Sets only id; every other field, including from, to and messageBody, stays null.
     */
    public EaseMessage(Long id) {
        this.id = id;
    }

    /**
     * Fills twelve fields but not from, to or messageBody, which stay null until their setters
     * run.
     */
    public EaseMessage(Long id, String msgid, Long msgtime, Integer msgdir, Integer isacked, Integer isdelivered, Integer status, String participant, Integer islistened, String msgbody, Integer msgtype, String groupname) {
        this.id = id;
        this.msgid = msgid;
        this.msgtime = msgtime;
        this.msgdir = msgdir;
        this.isacked = isacked;
        this.isdelivered = isdelivered;
        this.status = status;
        this.participant = participant;
        this.islistened = islistened;
        this.msgbody = msgbody;
        this.msgtype = msgtype;
        this.groupname = groupname;
    }

}
