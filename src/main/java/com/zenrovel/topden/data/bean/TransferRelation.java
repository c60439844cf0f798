/*
 * Models a referral link between a source dentist, a destination dentist and a patient as a
 * serializable bean with plain accessors. Several facts are kept in two forms side by side: origin
 * dentist as an id and a User, bookings as an id array and a ThorBook list. No setter keeps each
 * pair consistent. Collections, arrays and Dates are stored and returned by reference, so changes
 * a caller makes to them later show up in this object.
 */
package com.zenrovel.topden.data.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 转诊关系<br/>
 */
public class TransferRelation implements Serializable {

    private Long id ;

    /**
     * Boxed, so it has three states: null means not set, which differs from an explicit false.
     */
    private Boolean accept ;

    private String avatar;

    /**
     * Set apart from bookIds below; filling one does not fill or check the other.
     */
    private List<ThorBook> books;

    private Long destDentistId;

    private String destGroupEsname;

    private String esname;

    private String fixPhone;

    private String nickname;

    private String openid;

    //来源医生
    private User originDentist;

    /**
     * Kept apart from originDentist above; the id and the loaded User can disagree if only one is
     * set.
     */
    private Long originDentistId;

    // 是否接受（分享分组邀请返回的病历）
    private ArrayList<Relation> acceptRelations ;

    private Long patientId ;

    private List<PatientImage> patientImages;

    private String patientTel;

    /**
     * An array of boxed Longs, so single elements may be null.
     */
    private Long[] bookIds;

    private String relationDesc;

    private Long relationId;

    /**
     * Date is mutable and not copied here, so changing a Date after passing it in also changes
     * this field.
     */
    private Date addTime;

    private Boolean noticeRelation;

    private Date updateTime;

    /**
     * Kept as given; this class never reads it to choose which fields to include.
     */
    private List<String> includeFields;


    public Boolean getAccept() {
        return accept;
    }

    public ArrayList<Relation> getAcceptRelations() {
        return acceptRelations;
    }

    public Date getAddTime() {
        return addTime;
    }

    public String getAvatar() {
        return avatar;
    }

    public Long[] getBookIds() {
        return bookIds;
    }

    public List<ThorBook> getBooks() {
        return books;
    }

    public Long getDestDentistId() {
        return destDentistId;
    }

    public String getDestGroupEsname() {
        return destGroupEsname;
    }

    public String getEsname() {
        return esname;
    }

    public String getFixPhone() {
        return fixPhone;
    }

    public Long getId() {
        return id;
    }

    public List<String> getIncludeFields() {
        return includeFields;
    }

    public String getNickname() {
        return nickname;
    }

    public Boolean getNoticeRelation() {
        return noticeRelation;
    }

    public String getOpenid() {
        return openid;
    }

    public User getOriginDentist() {
        return originDentist;
    }

    public Long getOriginDentistId() {
        return originDentistId;
    }

    public Long getPatientId() {
        return patientId;
    }

    public List<PatientImage> getPatientImages() {
        return patientImages;
    }

    public String getPatientTel() {
        return patientTel;
    }

    public String getRelationDesc() {
        return relationDesc;
    }

    public Long getRelationId() {
        return relationId;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setAccept(Boolean accept) {
        this.accept = accept;
    }

    /**
     * The parameter type is ArrayList, matching the field; widening it to List would mean changing
     * the field as well.
     */
    public void setAcceptRelations(ArrayList<Relation> acceptRelations) {
        this.acceptRelations = acceptRelations;
    }

    public void setAddTime(Date addTime) {
        this.addTime = addTime;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBookIds(Long[] bookIds) {
        this.bookIds = bookIds;
    }

    public void setBooks(List<ThorBook> books) {
        this.books = books;
    }

    public void setDestDentistId(Long destDentistId) {
        this.destDentistId = destDentistId;
    }

    public void setDestGroupEsname(String destGroupEsname) {
        this.destGroupEsname = destGroupEsname;
    }

    public void setEsname(String esname) {
        this.esname = esname;
    }

    public void setFixPhone(String fixPhone) {
        this.fixPhone = fixPhone;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIncludeFields(List<String> includeFields) {
        this.includeFields = includeFields;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setNoticeRelation(Boolean noticeRelation) {
        this.noticeRelation = noticeRelation;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setOriginDentist(User originDentist) {
        this.originDentist = originDentist;
    }

    public void setOriginDentistId(Long originDentistId) {
        this.originDentistId = originDentistId;
    }

    public void setPatientId(Long patientId) {
        this.patientId = patientId;
    }

    public void setPatientImages(List<PatientImage> patientImages) {
        this.patientImages = patientImages;
    }

    public void setPatientTel(String patientTel) {
        this.patientTel = patientTel;
    }

    public void setRelationDesc(String relationDesc) {
        this.relationDesc = relationDesc;
    }

    public void setRelationId(Long relationId) {
        this.relationId = relationId;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}
