/*
 * BaseTypeField keys for a dentist area-expert record: the stored columns, plus container,
 * refModelPk and the two relation keys dentist and areaDict, each tied by its comment to an id
 * column.
 */
package com.zenrovel.thor.api.dentistTopicAreaExpert.dto;

import com.zenrovel.thor.api.BaseTypeField;

public enum DentistTopicAreaExpertTypeField implements BaseTypeField {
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
	 * 常驻地区ID
	 */
	areaId,
	/**
	 * 付费咨询价格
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
	 * DentistTopicAreaExpertConditionField.dentistId匹配Dentist.id
	 */
	dentist,
	/**
	 * DentistTopicAreaExpertConditionField.areaId匹配AreaDict.id
	 */
	areaDict,
	;
}
