/*
 * Describes one item before a merge: a dentist id, a model type and model id, and the Relation it
 * conflicts with. Unlike the other beans here, it is not Serializable.
 */
package com.zenrovel.topden.data.bean;

public class PreMerge {
    private Long id;

    private Long dentistId;
    private String modelType;
    private Long modelId;
    /**
     * Holds a whole Relation object rather than only its id.
     */
    private Relation conflictRelation;

    public Relation getConflictRelation() {
        return conflictRelation;
    }

    public Long getDentistId() {
        return dentistId;
    }

    public Long getId() {
        return id;
    }

    public Long getModelId() {
        return modelId;
    }

    public String getModelType() {
        return modelType;
    }

    public void setConflictRelation(Relation conflictRelation) {
        this.conflictRelation = conflictRelation;
    }

    public void setDentistId(Long dentistId) {
        this.dentistId = dentistId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setModelId(Long modelId) {
        this.modelId = modelId;
    }

    public void setModelType(String modelType) {
        this.modelType = modelType;
    }
}
