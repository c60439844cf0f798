package com.zenrovel.thor.api.dentistTopicStation.dto;

import com.zenrovel.thor.api.BaseTypeField;

/**
 * dentistTopicId and url each apply to one station type, as their comments say. dentistTopic is
 * matched through dentistTopicId, and the actions are kept separately for iOS and Android.
 */
public enum DentistTopicStationTypeField implements BaseTypeField {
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
	 * 类型 0:主题
	 */
	type,
	/**
	 * 主题类型使用。主题id
	 */
	dentistTopicId,
	/**
	 * 图标
	 */
	img,
	/**
	 * 旧图标
	 */
	imgOld,
	/**
	 * URL类型使用。URL
	 */
	url,
	/**
	 * IOS 动作
	 */
	iosAction,
	/**
	 * 安卓动作
	 */
	androidAction,
	/**
	 * 优先级
	 */
	priority,
	/**
	 * 主标题
	 */
	mainTitle,
	/**
	 * 副标题
	 */
	minorTitle,
	/**
	 * 右上角标签
	 */
	tag,
	/**
	 * 添加时间
	 */
	addTime,
	/**
	 * DentistTopicStationTypeField.dentistTopicId匹配DentistTopic.id
	 */
	dentistTopic,
	;
}
