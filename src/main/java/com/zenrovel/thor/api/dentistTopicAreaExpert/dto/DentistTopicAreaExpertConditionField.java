/*
 * Three ConditionField constants for dentist area-expert records: dentistId, areaId and id.
 */
package com.zenrovel.thor.api.dentistTopicAreaExpert.dto;

import com.zenrovel.thor.api.ConditionField;

public enum DentistTopicAreaExpertConditionField implements ConditionField {
	/**
	 * 医生ID
	 */
	dentistId,
	/**
	 * 常驻地区ID
	 */
	areaId,
	/**
	 *  主键
	 */
	id,
	;
}
