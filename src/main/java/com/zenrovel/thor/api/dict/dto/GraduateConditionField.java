/*
 * ConditionField constants for graduate schools: graduateId and graduateName.
 */
package com.zenrovel.thor.api.dict.dto;

import com.zenrovel.thor.api.ConditionField;

public enum GraduateConditionField implements ConditionField {
	/**
	 * 毕业院校ID
	 */
	graduateId,
	/**
	 * 毕业院校
	 */
	graduateName,
	;
}
