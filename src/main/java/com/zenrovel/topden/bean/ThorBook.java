/*
 * Holds one booking as exchanged through Gson: patient contact, date, start time and length,
 * clinic, tags, cancel and change reasons, notification flags, and nested clinic, relation and
 * remark objects. Only bookId, patientName and patientTel have accessors, and patientName has no
 * setter.
 */
package com.zenrovel.topden.bean;

import com.google.gson.annotations.SerializedName;
import com.zenrovel.topden.utils.Exclude;

import java.io.Serializable;
import java.util.List;

/**
 * 预约
 */
public class ThorBook implements Serializable {
	@SerializedName("patientName")
	public String patientName;
	@SerializedName("patientTel")
	public String patientTel;
	@SerializedName("bookId")
	public Long bookId;
	@SerializedName("offset")
	public Integer offset;
	@SerializedName("bookDate")
	public String bookDate;
	@SerializedName("bookTime")
	public String bookTime;
	@SerializedName("dentistUid")
	public Long dentistUid;
	@SerializedName("relationId")
	public Long relationId;
	@SerializedName("cancel")
	public Boolean cancel;
	/**
	 * The JSON key cancelreason, all in lower case, maps to the field cancelReason.
	 */
	@SerializedName("cancelreason")
	public String cancelReason;
	@SerializedName("modReason")
	public String modReason;
	@SerializedName("sendToDoctor")
	public Boolean sendToDoctor;
	@SerializedName("sendToPatient")
	public Boolean sendToPatient;
	@SerializedName("diagnosticType")
	public Integer diagnosticType;
	@SerializedName("clinicId")
	public Long clinicId;
	public List<Integer> toothNums;
	public Integer toothNumType;
	@SerializedName("bookTags")
	public Integer[] bookTags;
	@SerializedName("canMultiBook")
	public Boolean canMultiBook;
	@SerializedName("patientRemark")
	public Remark patientRemark;
	/**
	 * ThorClinic is itself Serializable, which Java serialization of a ThorBook needs for this
	 * field whenever it holds an object.
	 */
	@SerializedName("clinic")
	@Exclude
	public ThorClinic clinic;
	@Exclude
	public String bookTagHeader;
	@SerializedName("bookTagDict")
	public String[] bookTagDict;
	@SerializedName("relation")
	public ThorPatient relation;

	public Long getBookId() {
		return bookId;
	}

	public void setBookId(Long bookId) {
		this.bookId = bookId;
	}

	public String getPatientName() {
		return patientName;
	}

	public String getPatientTel() {
		return patientTel;
	}

	public void setPatientTel(String patientTel) {
		this.patientTel = patientTel;
	}
}
