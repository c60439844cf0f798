/*
 * BaseTypeField keys for an excellent-topic record: stored columns, the container and refModelPk
 * entries, and the relation keys dentist and dentistTopic, each matched by its comment to an id
 * constant.
 */
package com.zenrovel.thor.api.dentistTopicExcellent.dto;

import com.zenrovel.thor.api.BaseTypeField;

public enum DentistTopicExcellentTypeField implements BaseTypeField {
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
	 * 医生id
	 */
	dentistId,
	/**
	 * 课题主题id
	 */
	dentistTopicId,
	/**
	 * 添加时间
	 */
	addTime,
	/**
	 * DentistTopicExcellentConditionField.dentistId匹配Dentist.id
	 */
	dentist,
	/**
	 * DentistTopicExcellentTypeField.dentistTopicId匹配DentistTopic.id
	 */
	dentistTopic,
	;
}
