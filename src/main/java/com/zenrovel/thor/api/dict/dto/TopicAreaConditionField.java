/*
 * ConditionField constants for topic areas: id and areaName.
 */
package com.zenrovel.thor.api.dict.dto;

import com.zenrovel.thor.api.ConditionField;

public enum TopicAreaConditionField implements ConditionField {
	/**
	 * TopicArea's id
	 */
	id,
	/**
	 * 专长名称
	 */
	areaName,
	;
}
