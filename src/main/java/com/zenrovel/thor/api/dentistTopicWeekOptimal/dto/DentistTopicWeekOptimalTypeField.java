/*
 * BaseTypeField keys for a weekly optimal topic: id, dentistTopicId and priority, plus container,
 * refModelPk and the dentistTopic relation key.
 */
package com.zenrovel.thor.api.dentistTopicWeekOptimal.dto;

import com.zenrovel.thor.api.BaseTypeField;

public enum DentistTopicWeekOptimalTypeField implements BaseTypeField {
	/**
	 * 容器
	 */
	container,
	/**
	 * 暂时废弃
	 */
	refModelPk,
	/**
	 *  主键
	 */
	id,
	/**
	 * 总题id
	 */
	dentistTopicId,
	/**
	 * 优先级
	 */
	priority,
	/**
	 * DentistTopicWeekOptimalTypeField.dentistTopicId匹配DentistTopic.id
	 */
	dentistTopic,
	;
}
