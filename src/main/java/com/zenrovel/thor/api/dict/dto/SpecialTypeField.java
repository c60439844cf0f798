package com.zenrovel.thor.api.dict.dto;

import com.zenrovel.thor.api.BaseTypeField;

/**
 * version can be selected but is not a condition, unlike BookTagConditionField.version.
 */
public enum SpecialTypeField implements BaseTypeField {
	/**
	 * 容器
	 */
	container,
	/**
	 * 暂时废弃
	 */
	refModelPk,
	/**
	 * 表主键
	 */
	id,
	/**
	 * 专业类型
	 */
	name,
	/**
	 * 专业类型ID
	 */
	specialId,
	/**
	 * 版本
	 */
	version,
	;
}
