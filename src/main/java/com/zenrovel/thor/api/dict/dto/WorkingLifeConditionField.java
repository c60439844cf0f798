/*
 * Only wlId is offered as a ConditionField for working-life entries.
 */
package com.zenrovel.thor.api.dict.dto;

import com.zenrovel.thor.api.ConditionField;

public enum WorkingLifeConditionField implements ConditionField {
	/**
	 * 从业年限ID
	 */
	wlId,
	;
}
