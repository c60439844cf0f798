/*
 * Links a dentist, a relation and a relation tag, holding each link as an id and, for the tag and
 * the relation, also as a nested object. Every fastjson name repeats the field name, so the JSON
 * keys match the Java names exactly.
 */
package com.zenrovel.topden.data.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class ThorDentistRelationTagMapping implements Serializable {

	@JSONField(name = "id")
	private Long id;
	@JSONField(name = "dentistId")
	private Long dentistId;
	// 标记id
	@JSONField(name = "relationTagId")
	private Long relationTagId;

	@JSONField(name = "relationId")
	private Long relationId;

	/**
	 * The nested tag object; nothing here keeps it in step with relationTagId.
	 */
	@JSONField(name = "dentistRelationTag")
	private DentistRelationTag dentistRelationTag;

	@JSONField(name = "relation")
	private Relation relation;

	public Long getDentistId() {
		return dentistId;
	}

	public DentistRelationTag getDentistRelationTag() {
		return dentistRelationTag;
	}

	public Long getId() {
		return id;
	}

	public Relation getRelation() {
		return relation;
	}

	public Long getRelationId() {
		return relationId;
	}

	public Long getRelationTagId() {
		return relationTagId;
	}

	public void setDentistId(Long dentistId) {
		this.dentistId = dentistId;
	}

	public void setDentistRelationTag(DentistRelationTag dentistRelationTag) {
		this.dentistRelationTag = dentistRelationTag;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setRelation(Relation relation) {
		this.relation = relation;
	}

	public void setRelationId(Long relationId) {
		this.relationId = relationId;
	}

	public void setRelationTagId(Long relationTagId) {
		this.relationTagId = relationTagId;
	}

}
