/*
 * Nine BaseTypeField constants; dentist and dentistGroup come last, after the matching dentistId
 * and dentistGroupId.
 */
package com.zenrovel.thor.api.dentistGroupMember.dto;

import com.zenrovel.thor.api.BaseTypeField;

public enum DentistGroupMemberTypeField  implements BaseTypeField {


	container,
	refModelPk,
	id,
	dentistId,
	dentistGroupId,
	quietMode,
	addTime,
	dentist,
	dentistGroup;

}
