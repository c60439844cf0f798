/*
 * Holds one booking schedule entry as a serializable bean of boxed fields, each read and written
 * only through a plain getter and setter with no checks, so any field may be null. It keeps both a
 * clinicId and a Clinic object, and no setter keeps the two in step.
 */
package com.zenrovel.topden.data.bean;

import com.zenrovel.topden.data.bean.dict.Clinic;

import java.io.Serializable;

public class ThorSchedule implements Serializable {

	private Long uid;//dentistId
	
	private Long clinicId;
	
	private Long scheduleId;
	
	/**
	 * Time and date stay as raw strings; nothing here parses or checks their format.
	 */
	private String bookTime;
	
	private String bookDate;
	
	private Integer offset;
	
	private Clinic clinic;
	
	private Integer bookStatus;
	
	public String getBookDate() {
		return bookDate;
	}

	public Integer getBookStatus() {
		return bookStatus;
	}

	public String getBookTime() {
		return bookTime;
	}

	public Clinic getClinic() {
		return clinic;
	}

	public Long getClinicId() {
		return clinicId;
	}

	public Integer getOffset() {
		return offset;
	}

	public Long getScheduleId() {
		return scheduleId;
	}

	public Long getUid() {
		return uid;
	}

	public void setBookDate(String bookDate) {
		this.bookDate = bookDate;
	}

	public void setBookStatus(Integer bookStatus) {
		this.bookStatus = bookStatus;
	}

	public void setBookTime(String bookTime) {
		this.bookTime = bookTime;
	}

	public void setClinic(Clinic clinic) {
		this.clinic = clinic;
	}

	public void setClinicId(Long clinicId) {
		this.clinicId = clinicId;
	}

	public void setOffset(Integer offset) {
		this.offset = offset;
	}

	public void setScheduleId(Long scheduleId) {
		this.scheduleId = scheduleId;
	}

	public void setUid(Long uid) {
		this.uid = uid;
	}

	/**
	 * Prints every field except bookStatus, so a status value never shows up in this output.
	 */
	@Override
	public String toString() {
		return "ThorSchedule{" +
				"uid=" + uid +
				", clinicId=" + clinicId +
				", scheduleId=" + scheduleId +
				", bookTime='" + bookTime + '\'' +
				", bookDate='" + bookDate + '\'' +
				", offset=" + offset +
				", clinic=" + clinic +
				'}';
	}
}
