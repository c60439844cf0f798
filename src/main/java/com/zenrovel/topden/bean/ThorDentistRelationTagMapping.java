/*
 * Links one relation, held both as relationId and as a nested ThorPatient, to one tag, held both
 * as relationTagId and as a nested ThorDentistRelationTag, for a dentist. The ids and the nested
 * objects are set separately, so nothing here keeps relationTagId equal to the nested tag's id.
 */
package com.zenrovel.topden.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ThorDentistRelationTagMapping implements Serializable {

	@SerializedName("dentistId")
	private Long dentistId;
	@SerializedName("dentistRelationTag")
	private ThorDentistRelationTag dentistRelationTag;
	@SerializedName("id")
	private Long id;
	/**
	 * The nested patient relation comes from the JSON key relation; relationId holds its id
	 * separately.
	 */
	@SerializedName("relation")
	private ThorPatient relation;
	@SerializedName("relationId")
	private Long relationId;
	@SerializedName("relationTagId")
	private Long relationTagId;

	public void setDentistId(Long dentistId) {
		this.dentistId = dentistId;
	}

	public Long getDentistId() {
		return dentistId;
	}

	public void setDentistRelationTag(ThorDentistRelationTag dentistRelationTag) {
		this.dentistRelationTag = dentistRelationTag;
	}

	public ThorDentistRelationTag getDentistRelationTag() {
		return dentistRelationTag;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getId() {
		return id;
	}

	public void setRelation(ThorPatient relation) {
		this.relation = relation;
	}

	public ThorPatient getRelation() {
		return relation;
	}

	public void setRelationId(Long relationId) {
		this.relationId = relationId;
	}

	public Long getRelationId() {
		return relationId;
	}

	public void setRelationTagId(Long relationTagId) {
		this.relationTagId = relationTagId;
	}

	public Long getRelationTagId() {
		return relationTagId;
	}

}
