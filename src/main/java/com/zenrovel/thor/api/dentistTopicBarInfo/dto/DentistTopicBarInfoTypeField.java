package com.zenrovel.thor.api.dentistTopicBarInfo.dto;

import com.zenrovel.thor.api.BaseTypeField;

/**
 * dentistTopicModule is the DentistTopicModule record matched through moduleId, the same key
 * offered as a condition.
 */
public enum DentistTopicBarInfoTypeField implements BaseTypeField {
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
	 * 0:主题 1:案例
	 */
	type,
	/**
	 * 引用id
	 */
	refId,
	/**
	 * 名称
	 */
	name,
	/**
	 * 是否有效 0：有效 1：无效
	 */
	available,
	/**
	 * 父id
	 */
	moduleId,
	/**
	 * 优先级
	 */
	priority,
	/**
	 * DentistTopicBarInfoConditionField.moduleId匹配DentistTopicModule.id
	 */
	dentistTopicModule,
	;
}
