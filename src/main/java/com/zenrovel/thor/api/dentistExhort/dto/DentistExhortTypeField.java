/*
 * Eleven BaseTypeField constants, ending with dentistExhort, which shares its name with the
 * package.
 */
package com.zenrovel.thor.api.dentistExhort.dto;

import com.zenrovel.thor.api.BaseTypeField;

public enum DentistExhortTypeField  implements BaseTypeField {


	container,
	refModelPk,
	id,
	parentId,
	content,
	dentistId,
	icon,
	type,
	addTime,
	modTime,
	dentistExhort;

}
