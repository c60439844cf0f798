/*
 * Serializable relationship row between a dentist and another dentist: both ids, embedded User
 * objects, status and type codes, a source type and name, a remark, quiet mode, and add and update
 * times. Status, Type and SourceType hold the int codes; Status and Type reuse 1 and 2 with
 * different meanings, so read a value only together with its field. The eight-argument constructor
 * leaves remark, the source fields and both User objects unset.
 */
package com.zenrovel.topden.data.bean;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Date;

public class DentistFriend implements Serializable {

	public interface Status {
		int RECOMMEND = 0;
		int APPLY = 1;
		int APPROVED = 2;
		int REFUSE = 3;

		/**
		 * Source retention and no members, so it checks no value at run time; TypeRes is the same.
		 */
		@Retention(RetentionPolicy.SOURCE)
		@interface StatusRes {
		}
	}

	/**
	 * Codes for type; APPLY is 1 here and also 1 in Status, but RECOMMEND is 2 here and 0 there.
	 */
	public interface Type {
		int FRIEND = 0;
		int APPLY = 1;
		int RECOMMEND = 2;

		@Retention(RetentionPolicy.SOURCE)
		@interface TypeRes {
		}
	}

	/**
	 * 来源类型
	 */
	public interface SourceType {
		/**
		 * 默认
		 */
		int DEFAULT = 0;
		/**
		 * 手机通讯录
		 */
		int CONTACT = 1;
		/**
		 * 按医院
		 */
		int CLINIC = 2;
		/**
		 * 社会圈子
		 */
		int GROUP = 3;
	}

	private Long id;

	/**
	 * 医生Id
	 */
	private Long dentistId;

	/**
	 * 好友Id
	 */
	private Long dentistFriendId;

	/**
	 * 关系状态，取值见 Status
	 */
	private Integer status;

	/**
	 * 0好友1申请2推荐
	 */
	private Integer type;

	/**
	 * Boxed Boolean, null until set.
	 */
	private Boolean quietMode;

	private String remark;

	/**
	 * A primitive int, unlike status and type, so an unset value reads 0, which equals
	 * SourceType.DEFAULT.
	 */
	private int sourceType;
	private String sourceName;

	/**
	 * Both times are java.util.Date objects; the setters store the reference they are given.
	 */
	private Date addTime;
	private Date updateTime;
	private User dentist;
	private User dentistFriend;

	public Date getAddTime() {
		return this.addTime;
	}

	public User getDentist() {
		return this.dentist;
	}

	public User getDentistFriend() {
		return this.dentistFriend;
	}

	public Long getDentistFriendId() {
		return this.dentistFriendId;
	}

	public Long getDentistId() {
		return this.dentistId;
	}

	public Long getId() {
		return this.id;
	}

	public Boolean getQuietMode() {
		return this.quietMode;
	}

	public String getRemark() {
		return this.remark;
	}

	public String getSourceName() {
		return this.sourceName;
	}

	public int getSourceType() {
		return this.sourceType;
	}

	public Integer getStatus() {
		return this.status;
	}

	public Integer getType() {
		return this.type;
	}

	public Date getUpdateTime() {
		return this.updateTime;
	}

	public void setAddTime(Date addTime) {
		this.addTime = addTime;
	}

	public void setDentist(User dentist) {
		this.dentist = dentist;
	}

	public void setDentistFriend(User dentistFriend) {
		this.dentistFriend = dentistFriend;
	}

	public void setDentistFriendId(Long dentistFriendId) {
		this.dentistFriendId = dentistFriendId;
	}

	public void setDentistId(Long dentistId) {
		this.dentistId = dentistId;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setQuietMode(Boolean quietMode) {
		this.quietMode = quietMode;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	/**
	 * Sets only id; other references stay null and sourceType stays 0.
	 */
	public DentistFriend(Long id) {
		this.id = id;
	}

	public DentistFriend(Long id,
	                     Long dentistId,
	                     Long dentistFriendId,
	                     Integer status,
	                     Integer type,
	                     Boolean quietMode,
	                     Date addTime,
	                     Date updateTime) {
		this.id = id;
		this.dentistId = dentistId;
		this.dentistFriendId = dentistFriendId;
		this.status = status;
		this.type = type;
		this.quietMode = quietMode;
		this.addTime = addTime;
		this.updateTime = updateTime;
	}

	public DentistFriend() {
	}
}
