/*
 * Only pid is offered as a ConditionField for provinces.
 */
package com.zenrovel.thor.api.dict.dto;

import com.zenrovel.thor.api.ConditionField;

public enum ProvinceConditionField implements ConditionField {
	/**
	 * 省级编码
	 */
	pid,
	;
}
