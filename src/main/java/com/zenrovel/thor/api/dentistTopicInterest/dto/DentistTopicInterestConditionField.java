/*
 * ConditionField constants for topic-interest records: id, dentistTopicId and dentistId, in that
 * declared order.
 */
package com.zenrovel.thor.api.dentistTopicInterest.dto;

import com.zenrovel.thor.api.ConditionField;

public enum DentistTopicInterestConditionField implements ConditionField {
	/**
	 * 课题主键
	 */
	id,
	/**
	 * 课题
	 */
	dentistTopicId,
	/**
	 * 用户
	 */
	dentistId,
	;
}
