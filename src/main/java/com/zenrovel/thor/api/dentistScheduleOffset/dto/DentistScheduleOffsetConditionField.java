/*
 * Five ConditionField constants; all five reappear in DentistScheduleOffsetTypeField, which adds
 * addTime.
 */
package com.zenrovel.thor.api.dentistScheduleOffset.dto;

import com.zenrovel.thor.api.ConditionField;

public enum DentistScheduleOffsetConditionField  implements ConditionField {


	dentistId,
	clinicId,
	weekStartDay,
	id,
	offset;

}
