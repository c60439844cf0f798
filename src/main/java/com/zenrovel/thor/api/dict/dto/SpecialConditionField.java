/*
 * ConditionField constants for specialties: the table key id and specialId.
 */
package com.zenrovel.thor.api.dict.dto;

import com.zenrovel.thor.api.ConditionField;

public enum SpecialConditionField implements ConditionField {
	/**
	 * 表主键
	 */
	id,
	/**
	 * 专业类型ID
	 */
	specialId,
	;
}
