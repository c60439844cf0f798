/*
 * Six ConditionField constants; addTime and modTime also appear in DentistExhortTypeField.
 */
package com.zenrovel.thor.api.dentistExhort.dto;

import com.zenrovel.thor.api.ConditionField;

public enum DentistExhortConditionField  implements ConditionField {


	dentistId,
	id,
	type,
	parentId,
	addTime,
	modTime;

}
