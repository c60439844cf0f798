/*
 * Fifteen BaseTypeField constants; dentist and dentistFriend close the list and match the
 * dentistId and dentistFriendId constants.
 */
package com.zenrovel.thor.api.dentistFriendMapping.dto;

import com.zenrovel.thor.api.BaseTypeField;

public enum DentistFriendMappingTypeField  implements BaseTypeField {


	container,
	refModelPk,
	id,
	dentistId,
	dentistFriendId,
	type,
	status,
	sourceType,
	sourceName,
	quietMode,
	remark,
	addTime,
	updateTime,
	dentist,
	dentistFriend;

}
