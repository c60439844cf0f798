/*
 * A single ConditionField constant, id, for topic station entries.
 */
package com.zenrovel.thor.api.dentistTopicStation.dto;

import com.zenrovel.thor.api.ConditionField;

public enum DentistTopicStationConditionField implements ConditionField {
	/**
	 *  主键
	 */
	id,
	;
}
