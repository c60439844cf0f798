/*
 * A single ConditionField constant, id, for weekly optimal topics.
 */
package com.zenrovel.thor.api.dentistTopicWeekOptimal.dto;

import com.zenrovel.thor.api.ConditionField;

public enum DentistTopicWeekOptimalConditionField implements ConditionField {
	/**
	 *  主键
	 */
	id,
	;
}
