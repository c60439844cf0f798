/*
 * Thirteen BaseTypeField constants; dentistTopicId, dentistDiscussionId and dentistId each sit
 * beside a same-named constant without the Id suffix.
 */
package com.zenrovel.thor.api.dentistDiscussionWatch.dto;

import com.zenrovel.thor.api.BaseTypeField;

public enum DentistDiscussionWatchTypeField  implements BaseTypeField {


	container,
	refModelPk,
	id,
	dentistTopicId,
	dentistDiscussionId,
	dentistId,
	unionId,
	isUseful,
	isDel,
	addTime,
	dentistTopic,
	dentistDiscussion,
	dentist;

}
