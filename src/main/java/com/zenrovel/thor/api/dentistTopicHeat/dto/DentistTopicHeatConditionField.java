/*
 * Only dentistTopicId is offered as a ConditionField for topic heat.
 */
package com.zenrovel.thor.api.dentistTopicHeat.dto;

import com.zenrovel.thor.api.ConditionField;

public enum DentistTopicHeatConditionField implements ConditionField {
	/**
	 * 课题Id
	 */
	dentistTopicId,
	;
}
