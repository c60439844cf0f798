/*
 * Holds the few fields of a referral notice: who sent it, the patient's name, and the id of the
 * referral relation it refers to. Unlike the beans around it, it does not implement Serializable,
 * and type is a free string with no constants to check it against.
 */
package com.zenrovel.topden.data.bean;

public class TransferMessage {

    private String type;

    private Long fromDentistId;

    private String fromDentistName;

    private String patientName;

    /**
     * Only the id is kept; loading the relation itself is left to whoever reads this message.
     */
    private Long transferRelationId;

    public Long getFromDentistId() {
        return fromDentistId;
    }

    public String getFromDentistName() {
        return fromDentistName;
    }

    public String getPatientName() {
        return patientName;
    }

    public Long getTransferRelationId() {
        return transferRelationId;
    }

    public String getType() {
        return type;
    }

    public void setFromDentistId(Long fromDentistId) {
        this.fromDentistId = fromDentistId;
    }

    public void setFromDentistName(String fromDentistName) {
        this.fromDentistName = fromDentistName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public void setTransferRelationId(Long transferRelationId) {
        this.transferRelationId = transferRelationId;
    }

    public void setType(String type) {
        this.type = type;
    }
}
