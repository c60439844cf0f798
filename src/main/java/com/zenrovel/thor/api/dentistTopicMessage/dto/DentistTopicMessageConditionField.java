package com.zenrovel.thor.api.dentistTopicMessage.dto;

import com.zenrovel.thor.api.ConditionField;

/**
 * dentistTopic_isDel and dentistDiscussion_isDel have no type field; they test the linked topic's
 * or reply's deleted flag, where 0 means not deleted.
 */
public enum DentistTopicMessageConditionField implements ConditionField {
	/**
	 * 医生ID
	 */
	dentistId,
	/**
	 * 是否已读
	 */
	read,
	/**
	 * 课题删除0:未删除 1:已删除
	 */
	dentistTopic_isDel,
	/**
	 * 添加时间
	 */
	addTime,
	/**
	 * 消息类型
	 */
	messageType,
	/**
	 * 课题id
	 */
	dentistTopicId,
	/**
	 * 回复删除0:未删除 1:已删除
	 */
	dentistDiscussion_isDel,
	/**
	 *  主键
	 */
	id,
	;
}
