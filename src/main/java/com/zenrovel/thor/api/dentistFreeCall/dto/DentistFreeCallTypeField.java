/*
 * Seventeen BaseTypeField constants; dentist and relation come last, each matching an id constant
 * near the top, dentistId and relationId.
 */
package com.zenrovel.thor.api.dentistFreeCall.dto;

import com.zenrovel.thor.api.BaseTypeField;

public enum DentistFreeCallTypeField  implements BaseTypeField {


	container,
	refModelPk,
	id,
	dentistId,
	relationId,
	dentistTel,
	relationTel,
	callDate,
	callDuration,
	callRecordUrl,
	statusCode,
	startTime,
	endTime,
	byeType,
	addTime,
	dentist,
	relation;

}
