/*
 * Sixteen ConditionField constants; several join two names with an underscore, such as
 * obtainRedPackets_status, and isDel and dentistDiscussion_isDel are separate constants.
 */
package com.zenrovel.thor.api.dentistDiscussion.dto;

import com.zenrovel.thor.api.ConditionField;

public enum DentistDiscussionConditionField  implements ConditionField {


	saveType,
	obtainRedPackets_toDiscussionId,
	visible,
	addTime,
	dentistTopicId,
	dentistDiscussion_isDel,
	type,
	obtainRedPackets_toType,
	obtainRedPackets_toTopicId,
	parentDiscussionId,
	dentistId,
	anonymous,
	id,
	isDel,
	obtainRedPackets_status,
	watchedDentists_dentistId;

}
