/*
 * Describes a single plan entry inside a follow-up: an instruction text, a number with a unit, a
 * creation time, a status, and a back reference to its FollowUp.
 */
package com.zenrovel.topden.data.bean;

import java.io.Serializable;
import java.util.Date;

public class FollowUpPlan implements Serializable{

	/**
	 * The status values are Integer objects, and status itself may be null. Compare with
	 * STATUS_GOING.equals(status) rather than with == or by unboxing.
	 */
	public static final Integer STATUS_GOING = 1;
	public static final Integer STATUS_COMPELETE = 2;

	private Long id;
	private String exhort;
	private Integer number;
	private Integer unit;
	private Date addTime;
	private Integer status;
	private FollowUp followUp;

	public Date getAddTime() {
		return addTime;
	}

	public String getExhort() {
		return exhort;
	}

	public FollowUp getFollowUp() {
		return followUp;
	}

	public Long getId() {
		return id;
	}

	public Integer getNumber() {
		return number;
	}

	public Integer getStatus() {
		return status;
	}

	public Integer getUnit() {
		return unit;
	}

	public void setAddTime(Date addTime) {
		this.addTime = addTime;
	}

	public void setExhort(String exhort) {
		this.exhort = exhort;
	}

	public void setFollowUp(FollowUp followUp) {
		this.followUp = followUp;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setNumber(Integer number) {
		this.number = number;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public void setUnit(Integer unit) {
		this.unit = unit;
	}

	@Override
	public String toString() {
		return "FollowUpPlan{" +
				"id=" + id +
				", exhort='" + exhort + '\'' +
				", number=" + number +
				", unit=" + unit +
				", followUp=" + followUp +
				'}';
	}
}
