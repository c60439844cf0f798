package com.zenrovel.thor.api.dict.dto;

import com.zenrovel.thor.api.BaseTypeField;

/**
 * addTime and modTime can be selected, but neither is offered as a condition.
 */
public enum TopicAreaTypeField implements BaseTypeField {
	/**
	 * 容器
	 */
	container,
	/**
	 * 暂时废弃
	 */
	refModelPk,
	/**
	 * TopicArea's id
	 */
	id,
	/**
	 * 专长名称
	 */
	areaName,
	/**
	 * 记录创建时间
	 */
	addTime,
	/**
	 * 记录更新时间
	 */
	modTime,
	;
}
