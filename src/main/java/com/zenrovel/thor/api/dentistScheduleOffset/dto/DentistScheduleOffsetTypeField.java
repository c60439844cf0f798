/*
 * Eight BaseTypeField constants; apart from container and refModelPk, every one except addTime is
 * a condition constant too.
 */
package com.zenrovel.thor.api.dentistScheduleOffset.dto;

import com.zenrovel.thor.api.BaseTypeField;

public enum DentistScheduleOffsetTypeField  implements BaseTypeField {


	container,
	refModelPk,
	id,
	dentistId,
	clinicId,
	weekStartDay,
	offset,
	addTime;

}
