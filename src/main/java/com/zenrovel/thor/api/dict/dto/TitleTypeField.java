package com.zenrovel.thor.api.dict.dto;

import com.zenrovel.thor.api.BaseTypeField;

/**
 * The key is titleId rather than id; grade and addTime are select-only.
 */
public enum TitleTypeField implements BaseTypeField {
	/**
	 * 容器
	 */
	container,
	/**
	 * 暂时废弃
	 */
	refModelPk,
	/**
	 * 职称ID
	 */
	titleId,
	/**
	 * 职称
	 */
	titleName,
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
