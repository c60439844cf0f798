package com.zenrovel.thor.api.dict.dto;

import com.zenrovel.thor.api.BaseTypeField;

/**
 * The key field is academicId rather than id; grade and addTime are select-only.
 */
public enum AcademicTypeField implements BaseTypeField {
	/**
	 * 容器
	 */
	container,
	/**
	 * 暂时废弃
	 */
	refModelPk,
	/**
	 * 学术称号ID
	 */
	academicId,
	/**
	 * 学术称号
	 */
	academicName,
	/**
	 * 等级
	 */
	grade,
	/**
	 * 添加时间
	 */
	addTime,
	;
}
