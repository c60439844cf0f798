/*
 * Describes a chat group of dentists: its id, a master id, esname, a group name, a quiet-mode
 * flag, creation and update times, and a member list. The three constructors cover an empty group,
 * a group known only by its id, and a group with all its scalar fields. The member list is filled
 * only through setDentistGroupMembers.
 */
package com.zenrovel.topden.data.bean;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class IMDentistGroup implements Serializable {

    private Long id;

    private Long masterId;

    private String esname;

    private String groupName;

    private Date addTime;

    private Boolean quietMode;

    private Date updateTime;

    /**
     * The list stays null until setDentistGroupMembers is called, even after the seven-argument
     * constructor, so check for null before iterating.
     */
    private List<IMDentistGroupMember> dentistGroupMembers;

    public IMDentistGroup() {
        super();
    }

    public IMDentistGroup(Long id) {
        super();
        this.id = id;
    }

    public IMDentistGroup(Long id, Long masterId, String esname, String groupName, Date addTime, Boolean quietMode, Date updateTime) {
        this.id = id;
        this.masterId = masterId;
        this.esname = esname;
        this.groupName = groupName;
        this.addTime = addTime;
        this.quietMode = quietMode;
        this.updateTime = updateTime;
    }

    public Date getAddTime() {
        return addTime;
    }

    /**
     * The stored list itself is returned, so adding to or removing from it changes this group's
     * members directly.
     */
    public List<IMDentistGroupMember> getDentistGroupMembers() {
        return dentistGroupMembers;
    }

    public String getEsname() {
        return esname;
    }

    public String getGroupName() {
        return groupName;
    }

    public Long getId() {
        return id;
    }

    public Long getMasterId() {
        return masterId;
    }

    public Boolean getQuietMode() {
        return quietMode;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setAddTime(Date addTime) {
        this.addTime = addTime;
    }

    public void setDentistGroupMembers(List<IMDentistGroupMember> dentistGroupMembers) {
        this.dentistGroupMembers = dentistGroupMembers;
    }

    public void setEsname(String esname) {
        this.esname = esname;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMasterId(Long masterId) {
        this.masterId = masterId;
    }

    public void setQuietMode(Boolean quietMode) {
        this.quietMode = quietMode;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

}
