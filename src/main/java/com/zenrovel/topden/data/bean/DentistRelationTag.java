/*
 * Carries one contact-grouping tag for a dentist: its id, owner id, name, type code and the number
 * of contacts under it. The class has plain getters and setters and three constructors.
 */
package com.zenrovel.topden.data.bean;

import java.io.Serializable;

/** 
 * @ClassName: DentistRelationTag
 * @Description: 客户分组标记相关实体类
 */
public class DentistRelationTag implements Serializable,Cloneable {

	private Long id;   ///标签ID
	private Long dentistId; //牙医ID
	private String tagName; //标签名称
	private Long relationCount;  ///标签中的客户数量
	private Integer tagType;
	
	public DentistRelationTag() {
	}

	public Long getDentistId() {
		return dentistId;
	}

	public Long getId() {
		return id;
	}

	public Long getRelationCount() {
		return relationCount;
	}

	public String getTagName() {
		return tagName;
	}

	public Integer getTagType() {
		return tagType;
	}

	public void setDentistId(Long dentistId) {
		this.dentistId = dentistId;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setRelationCount(Long relationCount) {
		this.relationCount = relationCount;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public void setTagType(Integer tagType) {
		this.tagType = tagType;
	}
	
	/**
	 * Sets only the id; every other field stays null.
	 */
	public DentistRelationTag(Long id) {
		this.id = id;
	}

	/**
	 * Fills id, name and type, and leaves dentistId and relationCount null until they are set.
	 */
	public DentistRelationTag(Long id, String tagName,Integer tagType) {
		this.id = id;
		this.tagName = tagName;
		this.tagType = tagType;
	}	

}
