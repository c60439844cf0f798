/*
 * Twenty-six ConditionField constants; in each underscored one, the part before the underscore is
 * a DentistTopicTypeField constant, as in topicTags_id or giveRedPackets_status.
 */
package com.zenrovel.thor.api.dentistTopic.dto;

import com.zenrovel.thor.api.ConditionField;

public enum DentistTopicConditionField  implements ConditionField {


	dentistTopicInterests_dentistId,
	obtainRedPackets_toDiscussionId,
	addTime,
	newActionTime,
	video,
	top,
	newActionEffect,
	id,
	moduleId,
	saveType,
	/**
	 * loginDentistId has no same-named constant in DentistTopicTypeField.
	 */
	loginDentistId,
	weekOptimals_id,
	dentistDiscussions_dentistId,
	excellent,
	dentistDiscussions_type,
	giveRedPackets_status,
	obtainRedPackets_toType,
	obtainRedPackets_toTopicId,
	topicType,
	topicTags_id,
	dentistId,
	topicAreas_areaId,
	anonymous,
	isDel,
	obtainRedPackets_status,
	inOldQueue;

}
