/*
 * BaseTypeField keys for an expert-world record, which carries price and priority; dentist is its
 * one relation key, and its comment ties it to the dentistId constant.
 */
package com.zenrovel.thor.api.dentistTopicExpertWorld.dto;

import com.zenrovel.thor.api.BaseTypeField;

public enum DentistTopicExpertWorldTypeField implements BaseTypeField {
	/**
	 * 容器
	 */
	container,
	/**
	 * 暂时废弃
	 */
	refModelPk,
	/**
	 *  自增id
	 */
	id,
	/**
	 * 医生id
	 */
	dentistId,
	/**
	 * 专家问诊抢答价格
	 */
	price,
	/**
	 * 优先级
	 */
	priority,
	/**
	 * 添加时间
	 */
	addTime,
	/**
	 * DentistTopicExpertWorldTypeField.dentistId匹配Dentist.id
	 */
	dentist,
	;
}
