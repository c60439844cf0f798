/*
 * Thirty-four BaseTypeField constants; names that come before an underscore in
 * DentistDiscussionConditionField, such as obtainRedPackets, watchedDentists and
 * dentistDiscussion, are constants of their own here.
 */
package com.zenrovel.thor.api.dentistDiscussion.dto;

import com.zenrovel.thor.api.BaseTypeField;

public enum DentistDiscussionTypeField  implements BaseTypeField {


	/**
	 * Declaration order sets each constant's ordinal, so inserting or moving one shifts the
	 * ordinals of every constant after it.
	 */
	container,
	refModelPk,
	id,
	dentistTopicId,
	parentDiscussionId,
	subDiscussions,
	dentistId,
	topicDentistId,
	anonymous,
	content,
	image,
	voice,
	voiceDuration,
	type,
	visible,
	price,
	watchPrice,
	watchedDentists,
	watchedCnt,
	usefulCnt,
	topicRead,
	discussionRead,
	saveType,
	top,
	bestAnswer,
	addTime,
	modTime,
	delTime,
	isDel,
	giveRedPackets,
	obtainRedPackets,
	dentistTopic,
	dentistDiscussion,
	dentist;

}
