package com.zenrovel.thor.api.dict.dto;

import com.zenrovel.thor.api.BaseTypeField;

/**
 * Areas link to their parent through aid; name and level cannot be used as conditions.
 */
public enum AreaTypeField implements BaseTypeField {
	/**
	 * 容器
	 */
	container,
	/**
	 * 暂时废弃
	 */
	refModelPk,
	/**
	 * 县级市编码
	 */
	cid,
	/**
	 * Area's Father
	 */
	aid,
	/**
	 * 县级市名称
	 */
	name,
	/**
	 * 地区等级
	 */
	level,
	;
}
