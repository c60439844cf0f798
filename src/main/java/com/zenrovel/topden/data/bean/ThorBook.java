/*
 * Carries one appointment record between the JSON layer and the screens: date, time and length,
 * patient and clinic details, tags, tooth numbers and notification flags. Most fields are wrapper
 * types, so null means the value was absent, while status is a primitive int that starts at 0.
 * clone gives a shallow copy that shares the nested objects, arrays and list with the original.
 */
package com.zenrovel.topden.data.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.zenrovel.topden.data.bean.dict.Clinic;

import java.io.Serializable;
import java.util.List;

public class ThorBook implements Serializable, Cloneable {

	/**
	 * Status codes to compare with getStatus; status is a plain int, so an unset status reads 0
	 * and matches neither.
	 */
	public static final int BOOK_CANCEL_STATUS = 6;
	public static final int BOOK_DEL_STATUS = 7;

	private Long bookId;
	private String bookDate;
	private String bookTime;
	/**
	 * A nullable Integer; unboxing it when null throws NullPointerException.
	 */
	private Integer offset;
	private String patientName;
	private Long dentistUid;
	private Clinic clinic;
	private Long clinicId;
	/**
	 * fastjson maps the all-lowercase key "cancelreason" to this field.
	 */
	@JSONField(name = "cancelreason")
	private String cancelReason;
	private Long relationId;
	private String refType;
	private String refName;
	private String patientTel;
	private Integer diagnosticType;
	private Boolean sendToPatient;// 是否通知患者

	/**
	 * The getter and setter hand over this same array, so changes made through either side are
	 * shared.
	 */
	private Long[] bookTags; // 预约标签
	private String bookTagHeader;
	private String[] bookTagDict;

	private Relation relation;
	/**
	 * The annotation names the JSON key the same as the field.
	 */
	@JSONField(name = "transferBook")
	private TransferBook transferBook;
	private Boolean cancel;// 是否取消预约
	private int status;

	private Boolean sendToDoctor;// 是否通知牙医
	private String modReason;// 修改原因

	private Boolean canMultiBook;

	private Integer toothNumType; // 牙齿号码类型
	private List<Integer> toothNums;// 牙齿号码

	private Remark patientRemark;// 患者备注

	/** 诊断类型 1 - 首诊预约，2 - 复诊预约 */
	public static final int DIAGNOSTIC_TYPE_FIRST = 1;
	public static final int DIAGNOSTIC_TYPE_AGAIN = 2;

	public String getBookDate() {
		return bookDate;
	}

	public Long getBookId() {
		return bookId;
	}

	public String[] getBookTagDict() {
		return bookTagDict;
	}

	public String getBookTagHeader() {
		return bookTagHeader;
	}

	public Long[] getBookTags() {
		return bookTags;
	}

	public String getBookTime() {
		return bookTime;
	}

	public Boolean getCanMultiBook() {
		return canMultiBook;
	}

	public Boolean getCancel() {
		return cancel;
	}

	public String getCancelReason() {
		return cancelReason;
	}

	public Clinic getClinic() {
		return clinic;
	}

	public Long getClinicId() {
		return clinicId;
	}

	public Long getDentistUid() {
		return dentistUid;
	}

	public Integer getDiagnosticType() {
		return diagnosticType;
	}

	public String getModReason() {
		return modReason;
	}

	public Integer getOffset() {
		return offset;
	}

	public String getPatientName() {
		return patientName;
	}

	public Remark getPatientRemark() {
		return patientRemark;
	}

	public String getPatientTel() {
		return patientTel;
	}

	public String getRefName() {
		return refName;
	}

	public String getRefType() {
		return refType;
	}

	public Relation getRelation() {
		return relation;
	}

	public Long getRelationId() {
		return relationId;
	}

	public Boolean getSendToDoctor() {
		return sendToDoctor;
	}

	public Boolean getSendToPatient() {
		return sendToPatient;
	}

	public int getStatus() {
		return status;
	}

	public Integer getToothNumType() {
		return toothNumType;
	}

	public List<Integer> getToothNums() {
		return toothNums;
	}

	public TransferBook getTransferBook() {
		return transferBook;
	}

	public void setBookDate(String bookDate) {
		this.bookDate = bookDate;
	}

	public void setBookId(Long bookId) {
		this.bookId = bookId;
	}

	public void setBookTagDict(String[] bookTagDict) {
		this.bookTagDict = bookTagDict;
	}

	public void setBookTagHeader(String bookTagHeader) {
		this.bookTagHeader = bookTagHeader;
	}

	public void setBookTags(Long[] bookTags) {
		this.bookTags = bookTags;
	}

	public void setBookTime(String bookTime) {
		this.bookTime = bookTime;
	}

	public void setCanMultiBook(Boolean canMultiBook) {
		this.canMultiBook = canMultiBook;
	}

	public void setCancel(Boolean cancel) {
		this.cancel = cancel;
	}

	public void setCancelReason(String cancelReason) {
		this.cancelReason = cancelReason;
	}

	public void setClinic(Clinic clinic) {
		this.clinic = clinic;
	}

	public void setClinicId(Long clinicId) {
		this.clinicId = clinicId;
	}

	public void setDentistUid(Long dentistUid) {
		this.dentistUid = dentistUid;
	}

	public void setDiagnosticType(Integer diagnosticType) {
		this.diagnosticType = diagnosticType;
	}

	public void setModReason(String modReason) {
		this.modReason = modReason;
	}

	public void setOffset(Integer offset) {
		this.offset = offset;
	}

	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}

	public void setPatientRemark(Remark patientRemark) {
		this.patientRemark = patientRemark;
	}

	public void setPatientTel(String patientTel) {
		this.patientTel = patientTel;
	}

	public void setRefName(String refName) {
		this.refName = refName;
	}

	public void setRefType(String refType) {
		this.refType = refType;
	}

	public void setRelation(Relation relation) {
		this.relation = relation;
	}

	public void setRelationId(Long relationId) {
		this.relationId = relationId;
	}

	public void setSendToDoctor(Boolean sendToDoctor) {
		this.sendToDoctor = sendToDoctor;
	}

	public void setSendToPatient(Boolean sendToPatient) {
		this.sendToPatient = sendToPatient;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setToothNumType(Integer toothNumType) {
		this.toothNumType = toothNumType;
	}

	public void setToothNums(List<Integer> toothNums) {
		this.toothNums = toothNums;
	}

	public void setTransferBook(TransferBook transferBook) {
		this.transferBook = transferBook;
	}

	/**
	 * Object.clone copies each field value, so the copy shares clinic, relation, transferBook, the
	 * arrays, the list and the remark with this book.
	 */
	@Override
	public ThorBook clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return (ThorBook) o;
	}

}
