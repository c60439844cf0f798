/*
 * Models a follow-up: a list of plans, the owning dentist, a linked relation, a name, a creation
 * time, counts of all and finished plans, a reminder flag, a type and a mode. Type and Mode are
 * Android IntDef annotations. They let lint flag values outside TYPE_TEMPLATE/TYPE_SNAPSHOT and
 * MODE_NOMAL/MODE_QUICK at call sites, but nothing checks these values at run time. The plan
 * counts are plain ints set from outside; nothing here derives them from followUpPlans.
 */
package com.zenrovel.topden.data.bean;

import androidx.annotation.IntDef;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class FollowUp implements Serializable, Cloneable{
	@IntDef({TYPE_TEMPLATE, TYPE_SNAPSHOT})
	public @interface Type{}

	public static final int TYPE_TEMPLATE = 1;

	public static final int TYPE_SNAPSHOT = 2;

	@IntDef({MODE_NOMAL, MODE_QUICK})
	public @interface  Mode{}

	public static final int MODE_NOMAL = 0;

	public static final int MODE_QUICK = 1;

	private Long id;
	private Relation relation;
	private Long relationId;
	private Long dentistId;
	private User dentist;
	private String name;
	private Date addTime;
	private List<FollowUpPlan> followUpPlans;
	private Integer type;
	/**
	 * As primitives these two counts default to 0, unlike the boxed fields, which default to null.
	 */
	private int allPlanAmount;
	private int donePlanAmount;
	private Boolean noticeDentist; //是否提醒医生
	private Integer mode;

	@Mode
	public Integer getMode(){
		return mode;
	}

	public void setMode(@Mode Integer mode){
		this.mode = mode;
	}

	public Date getAddTime() {
		return addTime;
	}

	public int getAllPlanAmount() {
		return allPlanAmount;
	}

	public User getDentist() {
		return dentist;
	}

	public Long getDentistId() {
		return dentistId;
	}

	public int getDonePlanAmount() {
		return donePlanAmount;
	}

	public List<FollowUpPlan> getFollowUpPlans() {
		return followUpPlans;
	}

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Boolean getNoticeDentist() {
		return noticeDentist;
	}

	public Relation getRelation() {
		return relation;
	}

	public Long getRelationId() {
		return relationId;
	}

	@Type
	public Integer getType() {
		return type;
	}

	public void setAddTime(Date addTime) {
		this.addTime = addTime;
	}

	public void setAllPlanAmount(int allPlanAmount) {
		this.allPlanAmount = allPlanAmount;
	}

	public void setDentist(User dentist) {
		this.dentist = dentist;
	}

	public void setDentistId(Long dentistId) {
		this.dentistId = dentistId;
	}

	public void setDonePlanAmount(int donePlanAmount) {
		this.donePlanAmount = donePlanAmount;
	}

	public void setFollowUpPlans(List<FollowUpPlan> followUpPlans) {
		this.followUpPlans = followUpPlans;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNoticeDentist(Boolean noticeDentist) {
		this.noticeDentist = noticeDentist;
	}

	public void setRelation(Relation relation) {
		this.relation = relation;
	}

	public void setRelationId(Long relationId) {
		this.relationId = relationId;
	}

	public void setType(@Type Integer type) {
		this.type = type;
	}

	@Override
	public FollowUp clone() {
		try {
			return (FollowUp)super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return null;
	}
}
