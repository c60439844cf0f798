/*
 * ConditionField constants for city entries: pid, then cid.
 */
package com.zenrovel.thor.api.dict.dto;

import com.zenrovel.thor.api.ConditionField;

public enum CityConditionField implements ConditionField {
	/**
	 * 父级编码
	 */
	pid,
	/**
	 * 地级市编码
	 */
	cid,
	;
}
