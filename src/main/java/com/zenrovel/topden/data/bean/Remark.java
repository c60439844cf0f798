/*
 * Holds one remark a dentist made about a relation, with its text, images and add time, as a
 * Serializable bean with no logic.
 */
package com.zenrovel.topden.data.bean;

import java.io.Serializable;

public class Remark implements Serializable {

    private Long id;
    private Long dentistId;
    private Long relationId;
    /**
     * Kept as a String, not a Date, so no parsing or format check happens here.
     */
    private String addTime;
    /**
     * All the images sit in one String; the shown code neither splits nor checks it.
     */
    private String remarkImgs;
    private String remarkText;


    public String getAddTime() {
        return addTime;
    }

    public Long getDentistId() {
        return dentistId;
    }

    public Long getId() {
        return id;
    }

    public Long getRelationId() {
        return relationId;
    }

    public String getRemarkImgs() {
        return remarkImgs;
    }

    public String getRemarkText() {
        return remarkText;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setDentistId(Long dentistId) {
        this.dentistId = dentistId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setRelationId(Long relationId) {
        this.relationId = relationId;
    }

    public void setRemarkImgs(String remarkImgs) {
        this.remarkImgs = remarkImgs;
    }

    public void setRemarkText(String remarkText) {
        this.remarkText = remarkText;
    }
}
