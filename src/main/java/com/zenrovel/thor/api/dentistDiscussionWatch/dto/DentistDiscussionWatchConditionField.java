/*
 * Five ConditionField constants; dentistDiscussion_dentistId joins a
 * DentistDiscussionWatchTypeField constant name to dentistId.
 */
package com.zenrovel.thor.api.dentistDiscussionWatch.dto;

import com.zenrovel.thor.api.ConditionField;

public enum DentistDiscussionWatchConditionField  implements ConditionField {


	dentistId,
	dentistDiscussionId,
	id,
	unionId,
	dentistDiscussion_dentistId;

}
