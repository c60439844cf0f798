/*
 * Links a uid to a clinic entry that has its own id, a clinicTel and a canBookedCnt count, as a
 * Serializable data holder with plain accessors and three constructors.
 */
package com.zenrovel.topden.data.bean;

import com.zenrovel.topden.data.bean.dict.Clinic;

import java.io.Serializable;

public class WorkClinic implements Serializable {
    private Long canBookedCnt;

    /**
     * Not kept in step with clinicId: setting either one leaves the other as it was.
     */
    private Clinic clinic;

    private Long id;

    private Long clinicId;

    private Long uid;

    private String clinicTel;

    public Long getCanBookedCnt() {
        return canBookedCnt;
    }

    public Clinic getClinic() {
        return clinic;
    }

    public Long getClinicId() {
        return clinicId;
    }

    public String getClinicTel() {
        return clinicTel;
    }

    public Long getId() {
        return id;
    }

    public Long getUid() {
        return uid;
    }

    public void setCanBookedCnt(Long canBookedCnt) {
        this.canBookedCnt = canBookedCnt;
    }

    public void setClinic(Clinic clinic) {
        this.clinic = clinic;
    }

    public void setClinicId(Long clinicId) {
        this.clinicId = clinicId;
    }

    public void setClinicTel(String clinicTel) {
        this.clinicTel = clinicTel;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public WorkClinic() {
    }

    public WorkClinic(Long id) {
        this.id = id;
    }

    /**
     * Fills four fields and leaves clinic and canBookedCnt null. Unboxing getCanBookedCnt to long
     * therefore throws NullPointerException until a count is set.
     */
    public WorkClinic(Long id, Long clinicId, Long uid, String clinicTel) {
        this.id = id;
        this.clinicId = clinicId;
        this.uid = uid;
        this.clinicTel = clinicTel;
    }
}
