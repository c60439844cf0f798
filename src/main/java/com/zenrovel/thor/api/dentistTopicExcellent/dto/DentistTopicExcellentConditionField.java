/*
 * Three ConditionField keys for excellent-topic records: dentistId, addTime and id.
 */
package com.zenrovel.thor.api.dentistTopicExcellent.dto;

import com.zenrovel.thor.api.ConditionField;

public enum DentistTopicExcellentConditionField implements ConditionField {
	/**
	 * 医生id
	 */
	dentistId,
	/**
	 * 添加时间
	 */
	addTime,
	/**
	 *  主键
	 */
	id,
	;
}
