/*
 * ConditionField constants for dictionary data versions: name and id.
 */
package com.zenrovel.thor.api.dict.dto;

import com.zenrovel.thor.api.ConditionField;

public enum DictDataVersionConditionField implements ConditionField {
	/**
	 * 字典名称
	 */
	name,
	/**
	 * 主键id
	 */
	id,
	;
}
