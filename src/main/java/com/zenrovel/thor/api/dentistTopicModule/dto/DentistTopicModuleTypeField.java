package com.zenrovel.thor.api.dentistTopicModule.dto;

import com.zenrovel.thor.api.BaseTypeField;

/**
 * barInfos holds the child entries whose moduleId points at this id, matching
 * DentistTopicBarInfoTypeField.dentistTopicModule.
 */
public enum DentistTopicModuleTypeField implements BaseTypeField {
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
	 * 类型
	 */
	type,
	/**
	 * 图标
	 */
	icon,
	/**
	 * 医友圈名称
	 */
	moduleName,
	/**
	 * 素材名称
	 */
	materialName,
	/**
	 * 最新课题数量
	 */
	newCnt,
	/**
	 * 优先级
	 */
	priority,
	/**
	 * 子条目
	 */
	barInfos,
	/**
	 * 添加时间
	 */
	addTime,
	/**
	 * 介绍
	 */
	rgb,
	/**
	 * 是否可发帖
	 */
	creatable,
	/**
	 * 是否是匿名主题
	 */
	anonymous,
	;
}
