/*
 * Fifty BaseTypeField constants, the longest list here; it holds the names that come before the
 * underscore in DentistTopicConditionField constants.
 */
package com.zenrovel.thor.api.dentistTopic.dto;

import com.zenrovel.thor.api.BaseTypeField;

public enum DentistTopicTypeField  implements BaseTypeField {


	/**
	 * As in every TypeField enum shown, container and refModelPk come first, so their ordinals are
	 * 0 and 1.
	 */
	container,
	refModelPk,
	id,
	dentistId,
	topicType,
	moduleId,
	saveType,
	anonymous,
	anonymousInfos,
	findExpert,
	visible,
	askExperts,
	areas,
	topicAreas,
	area,
	topicTags,
	content,
	image,
	video,
	top,
	discussionCount,
	addTime,
	modTime,
	delTime,
	newActionTime,
	newActionEffect,
	dentistTopicHeat,
	excellent,
	excellentTime,
	latestDiscussionTime,
	isDel,
	mixedContent,
	giveRedPackets,
	obtainRedPackets,
	obtainRedPacketCnt,
	obtainRedPacketMoney,
	obtainPraiseRewardMoney,
	dentistDiscussions,
	dentistTopicInterests,
	watchedCnt,
	usefulCnt,
	weekOptimals,
	dentist,
	dentistTopicModule,
	/**
	 * askExpertIds and topicTagIds are separate constants from askExperts and topicTags.
	 */
	askExpertIds,
	areaDict,
	topicTagIds,
	inOldQueue,
	videoInfo,
	dentistTopicPraiseRewards;

}
