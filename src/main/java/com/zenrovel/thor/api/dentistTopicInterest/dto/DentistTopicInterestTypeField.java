/*
 * BaseTypeField keys for a topic-interest record; the relation keys dentist and dentistTopic
 * follow the plain columns, so their ordinals come after addTime's.
 */
package com.zenrovel.thor.api.dentistTopicInterest.dto;

import com.zenrovel.thor.api.BaseTypeField;

public enum DentistTopicInterestTypeField implements BaseTypeField {
	/**
	 * 容器
	 */
	container,
	/**
	 * 暂时废弃
	 */
	refModelPk,
	/**
	 * 课题主键
	 */
	id,
	/**
	 * 医生ID
	 */
	dentistId,
	/**
	 * 课题ID
	 */
	dentistTopicId,
	/**
	 * 添加时间
	 */
	addTime,
	/**
	 * DentistTopicInterestConditionField.dentistId匹配Dentist.id
	 */
	dentist,
	/**
	 * DentistTopicInterestConditionField.dentistTopicId匹配DentistTopic.id
	 */
	dentistTopic,
	;
}
