/*
 * ConditionField constants for praise-reward records: only dentistId, dentistTopicId and id.
 */
package com.zenrovel.thor.api.dentistTopicPraiseReward.dto;

import com.zenrovel.thor.api.ConditionField;

public enum DentistTopicPraiseRewardConditionField implements ConditionField {
	/**
	 * 医生ID
	 */
	dentistId,
	/**
	 * 课题ID
	 */
	dentistTopicId,
	/**
	 *  主键
	 */
	id,
	;
}
