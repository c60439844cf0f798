/*
 * Maps one row of the chat table for ORMLite, binding each field to a column of the same name,
 * with a getter and setter for every field. The _id key is assigned by the database on insert, so
 * a new object has none until it is created. Message state such as acknowledgement, delivery and
 * listening is kept in int columns, whose values are chosen by callers.
 */
package com.zenrovel.topden.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite builds instances through the no-argument constructor Java supplies here when reading
 * rows.
 */
@DatabaseTable(tableName = "chat")
public class Message {
    /**
     * generatedId makes ORMLite let the database assign this key on create and write it back into
     * the object.
     */
    @DatabaseField(columnName="_id", generatedId = true)
    private Integer _id;

    @DatabaseField(columnName="msgid")
    private String msgid;

    /**
     * A boxed Long, so the column may hold null, unlike the int columns, which default to 0.
     */
    @DatabaseField(columnName="msgtime")
    private Long msgtime;

    @DatabaseField(columnName="msgdir")
    private int msgdir;

    @DatabaseField(columnName="isacked")
    private int isacked;

    @DatabaseField(columnName="isdelivered")
    private int isdelivered;


    @DatabaseField(columnName="participant")
    private String participant;

    @DatabaseField(columnName="islistened")
    private int islistened;

    @DatabaseField(columnName="msgbody")
    private String msgbody;

    @DatabaseField(columnName="groupname")
    private String groupname;

    @DatabaseField(columnName="status")
    private int status;

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public Long getMsgtime() {
        return msgtime;
    }

    public void setMsgtime(Long msgtime) {
        this.msgtime = msgtime;
    }

    public int getMsgdir() {
        return msgdir;
    }

    public void setMsgdir(int msgdir) {
        this.msgdir = msgdir;
    }

    public int getIsacked() {
        return isacked;
    }

    public void setIsacked(int isacked) {
        this.isacked = isacked;
    }

    public int getIsdelivered() {
        return isdelivered;
    }

    public void setIsdelivered(int isdelivered) {
        this.isdelivered = isdelivered;
    }

    public String getParticipant() {
        return participant;
    }

    public void setParticipant(String participant) {
        this.participant = participant;
    }

    public int getIslistened() {
        return islistened;
    }

    public void setIslistened(int islistened) {
        this.islistened = islistened;
    }

    public String getMsgbody() {
        return msgbody;
    }

    public void setMsgbody(String msgbody) {
        this.msgbody = msgbody;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    /**
     * Call only after the row has been created or loaded, since the Integer _id is unboxed to int
     * here.
     */
    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
