/*
 * ConditionField constants for book tags: id, version and level.
 */
package com.zenrovel.thor.api.dict.dto;

import com.zenrovel.thor.api.ConditionField;

public enum BookTagConditionField implements ConditionField {
	/**
	 * 标签ID
	 */
	id,
	/**
	 * 版本
	 */
	version,
	/**
	 * 记录类型
	 */
	level,
	;
}
