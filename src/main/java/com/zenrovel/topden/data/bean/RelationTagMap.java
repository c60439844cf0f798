/*
 * Links a tag id to a relation id as a Serializable, Cloneable bean that can also hold the linked
 * Relation object.
 */
package com.zenrovel.topden.data.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class RelationTagMap implements Serializable,Cloneable{

    private Long id;
    /**
     * fastjson maps this field to the JSON key "relationTagId".
     */
    @JSONField(name = "relationTagId")
    private Long tagId;
    private Long relationId;

    /**
     * A plain field: unlike PatientImage.getRelation, nothing here loads it from relationId or
     * keeps the two in step.
     */
    private Relation relation;

    public RelationTagMap() {
    }

    public RelationTagMap(Long id) {
        this.id = id;
    }

    public RelationTagMap(Long id, Long tagId, Long relationId) {
        this.id = id;
        this.tagId = tagId;
        this.relationId = relationId;
    }



    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTagId() {
        return tagId;
    }

    public void setTagId(Long tagId) {
        this.tagId = tagId;
    }

    public Long getRelationId() {
        return relationId;
    }

    public void setRelationId(Long relationId) {
        this.relationId = relationId;
    }

    public Relation getRelation() {
        return relation;
    }

    public void setRelation(Relation relation) {
        this.relation = relation;
    }

}
