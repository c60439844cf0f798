package com.zenrovel.thor.api.dict.dto;

import com.zenrovel.thor.api.BaseTypeField;

/**
 * The key is graduateId rather than id; grade and addTime are not conditions.
 */
public enum GraduateTypeField implements BaseTypeField {
	/**
	 * 容器
	 */
	container,
	/**
	 * 暂时废弃
	 */
	refModelPk,
	/**
	 * 毕业院校ID
	 */
	graduateId,
	/**
	 * 毕业院校
	 */
	graduateName,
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
