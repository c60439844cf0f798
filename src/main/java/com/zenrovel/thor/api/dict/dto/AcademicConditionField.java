/*
 * Only academicId is offered as a ConditionField for academic titles.
 */
package com.zenrovel.thor.api.dict.dto;

import com.zenrovel.thor.api.ConditionField;

public enum AcademicConditionField implements ConditionField {
	/**
	 * 学术称号ID
	 */
	academicId,
	;
}
