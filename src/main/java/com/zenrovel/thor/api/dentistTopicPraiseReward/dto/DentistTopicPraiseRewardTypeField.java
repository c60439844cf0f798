/*
 * BaseTypeField keys for a topic praise reward, with money and the isDel flag as plain columns and
 * dentist and dentistTopic as relation keys declared after them.
 */
package com.zenrovel.thor.api.dentistTopicPraiseReward.dto;

import com.zenrovel.thor.api.BaseTypeField;

public enum DentistTopicPraiseRewardTypeField implements BaseTypeField {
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
	 * 医生ID
	 */
	dentistId,
	/**
	 * 课题ID
	 */
	dentistTopicId,
	/**
	 * 红包金额
	 */
	money,
	/**
	 * 添加时间
	 */
	addTime,
	/**
	 * 是否删除
	 */
	isDel,
	/**
	 * DentistTopicPraiseRewardConditionField.dentistId匹配Dentist.id
	 */
	dentist,
	/**
	 * DentistTopicPraiseRewardConditionField.dentistTopicId匹配DentistTopic.id
	 */
	dentistTopic,
	;
}
