/*
 * A single ConditionField constant, id, for expert-world records.
 */
package com.zenrovel.thor.api.dentistTopicExpertWorld.dto;

import com.zenrovel.thor.api.ConditionField;

public enum DentistTopicExpertWorldConditionField implements ConditionField {
	/**
	 *  自增id
	 */
	id,
	;
}
