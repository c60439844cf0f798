/*
 * Six ConditionField constants; each also appears by the same name in
 * DentistFriendMappingTypeField.
 */
package com.zenrovel.thor.api.dentistFriendMapping.dto;

import com.zenrovel.thor.api.ConditionField;

public enum DentistFriendMappingConditionField  implements ConditionField {


	dentistId,
	addTime,
	id,
	dentistFriendId,
	type,
	status;

}
