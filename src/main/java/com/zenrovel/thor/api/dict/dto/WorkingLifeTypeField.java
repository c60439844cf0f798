package com.zenrovel.thor.api.dict.dto;

import com.zenrovel.thor.api.BaseTypeField;

/**
 * The key is wlId rather than id; wlName and grade are select-only.
 */
public enum WorkingLifeTypeField implements BaseTypeField {
	/**
	 * 容器
	 */
	container,
	/**
	 * 暂时废弃
	 */
	refModelPk,
	/**
	 * 从业年限ID
	 */
	wlId,
	/**
	 * 从业年限
	 */
	wlName,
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
