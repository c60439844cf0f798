/*
 * A single ConditionField constant, id, for topic modules.
 */
package com.zenrovel.thor.api.dentistTopicModule.dto;

import com.zenrovel.thor.api.ConditionField;

public enum DentistTopicModuleConditionField implements ConditionField {
	/**
	 *  主键
	 */
	id,
	;
}
