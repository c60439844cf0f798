/*
 * Only titleId is offered as a ConditionField for professional titles.
 */
package com.zenrovel.thor.api.dict.dto;

import com.zenrovel.thor.api.ConditionField;

public enum TitleConditionField implements ConditionField {
	/**
	 * 职称ID
	 */
	titleId,
	;
}
