/*
 * BaseTypeField keys for a topic message: plain columns first, then one relation key per reference
 * id, seven in all, each matched by its comment to its id constant; note that
 * dentistTopicPraiseReward pairs with dentistPraiseRewardId rather than a same-named id.
 */
package com.zenrovel.thor.api.dentistTopicMessage.dto;

import com.zenrovel.thor.api.BaseTypeField;

public enum DentistTopicMessageTypeField implements BaseTypeField {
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
	 * 回复ID
	 */
	dentistDiscussionId,
	/**
	 * 回复关注ID
	 */
	dentistDiscussionWatchId,
	/**
	 * 问诊即答问诊的ID
	 */
	askExpertId,
	/**
	 * 赞主题红包ID
	 */
	dentistPraiseRewardId,
	/**
	 * 来自医生还是CRM客服
	 */
	dentistType,
	/**
	 * 消息类型
	 */
	messageType,
	/**
	 * 添加时间
	 */
	addTime,
	/**
	 * 是否已读
	 */
	read,
	/**
	 * 红包Id
	 */
	redPacketId,
	/**
	 * DentistTopicMessageConditionField.dentistId匹配Dentist.id
	 */
	dentist,
	/**
	 * DentistTopicMessageConditionField.dentistTopicId匹配DentistTopic.id
	 */
	dentistTopic,
	/**
	 * DentistTopicMessageTypeField.dentistDiscussionId匹配DentistDiscussion.id
	 */
	dentistDiscussion,
	/**
	 * DentistTopicMessageTypeField.dentistDiscussionWatchId匹配DentistDiscussionWatch.id
	 */
	dentistDiscussionWatch,
	/**
	 * DentistTopicMessageTypeField.askExpertId匹配AskExpert.id
	 */
	askExpert,
	/**
	 * DentistTopicMessageTypeField.dentistPraiseRewardId匹配DentistTopicPraiseReward.id
	 */
	dentistTopicPraiseReward,
	/**
	 * DentistTopicMessageTypeField.redPacketId匹配RedPacket.id
	 */
	redPacket,
	/**
	 * The semicolon closes the constant list after the trailing comma, so a new relation key goes
	 * above it; inserting ahead of existing constants shifts their ordinals.
	 */
	;
}
