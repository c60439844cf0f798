package com.zenrovel.thor.api.dentistTopicBarInfo.dto;

import com.zenrovel.thor.api.ConditionField;

/**
 * To select valid entries, filter on available equal to 0; 1 marks them invalid.
 */
public enum DentistTopicBarInfoConditionField implements ConditionField {
	/**
	 *  主键
	 */
	id,
	/**
	 * 0:主题 1:案例
	 */
	type,
	/**
	 * 父id
	 */
	moduleId,
	/**
	 * 是否有效 0：有效 1：无效
	 */
	available,
	;
}
