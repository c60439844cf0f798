/*
 * ConditionField constants for area dictionary entries: aid, then cid.
 */
package com.zenrovel.thor.api.dict.dto;

import com.zenrovel.thor.api.ConditionField;

public enum AreaConditionField implements ConditionField {
	/**
	 * Area's Father
	 */
	aid,
	/**
	 * 县级市编码
	 */
	cid,
	;
}
