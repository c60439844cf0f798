/*
 * Links one dentist to one dentist group. It holds both ids, the join time and a per-member
 * quiet-mode flag, and can also hold the full User and IMDentistGroup objects.
 */
package com.zenrovel.topden.data.bean;

import java.io.Serializable;
import java.util.Date;

public class IMDentistGroupMember implements Serializable {

    private Long id;

    private Long dentistId;
    /**
     * This id is stored as a String, while IMDentistGroup keeps its id as a Long. Matching a
     * member to its group therefore needs a conversion, for example comparing with
     * String.valueOf(group.getId()).
     */
    private String dentistGroupId;
    private Date addTime;

    private User dentist;

    /**
     * Nothing keeps this reference, dentistGroupId and the group's member list in step, because
     * each is set separately.
     */
    private IMDentistGroup dentistGroup;
    private Boolean quietMode;

    public IMDentistGroupMember() {
        super();
    }

    public IMDentistGroupMember(Long id) {
        super();
        this.id = id;
    }

    /**
     * This constructor leaves dentist, dentistGroup and quietMode null.
     */
    public IMDentistGroupMember(Long id, Long dentistId, String dentistGroupId, Date addTime) {
        super();
        this.id = id;
        this.dentistId = dentistId;
        this.dentistGroupId = dentistGroupId;
        this.addTime = addTime;
    }

    public Date getAddTime() {
        return addTime;
    }

    public User getDentist() {
        return dentist;
    }

    public IMDentistGroup getDentistGroup() {
        return dentistGroup;
    }

    public String getDentistGroupId() {
        return dentistGroupId;
    }

    public Long getDentistId() {
        return dentistId;
    }

    public Long getId() {
        return id;
    }

    public Boolean getQuietMode() {
        return quietMode;
    }

    public void setAddTime(Date addTime) {
        this.addTime = addTime;
    }

    public void setDentist(User dentist) {
        this.dentist = dentist;
    }

    public void setDentistGroup(IMDentistGroup dentistGroup) {
        this.dentistGroup = dentistGroup;
    }

    public void setDentistGroupId(String dentistGroupId) {
        this.dentistGroupId = dentistGroupId;
    }

    public void setDentistId(Long dentistId) {
        this.dentistId = dentistId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setQuietMode(Boolean quietMode) {
        this.quietMode = quietMode;
    }

}
