package com.zenrovel.thor.api.dentistTopicHeat.dto;

import com.zenrovel.thor.api.BaseTypeField;

/**
 * This list has no id constant; dentistTopicId is its only condition. hasPraised refers to
 * whichever user is asking.
 */
public enum DentistTopicHeatTypeField implements BaseTypeField {
	/**
	 * 容器
	 */
	container,
	/**
	 * 暂时废弃
	 */
	refModelPk,
	/**
	 * 课题Id
	 */
	dentistTopicId,
	/**
	 * 读取次数
	 */
	readCnt,
	/**
	 * 聊天次数
	 */
	discussionCnt,
	/**
	 * 点赞次数
	 */
	praiseCnt,
	/**
	 * 五位点赞医生头像
	 */
	praiseUsers,
	/**
	 * 是否该用户已点赞
	 */
	hasPraised,
	;
}
