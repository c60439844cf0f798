/*
 * Eleven BaseTypeField constants; masterId, esname and id are also constants in
 * DentistGroupConditionField.
 */
package com.zenrovel.thor.api.dentistGroup.dto;

import com.zenrovel.thor.api.BaseTypeField;

public enum DentistGroupTypeField  implements BaseTypeField {


	container,
	refModelPk,
	id,
	masterId,
	groupName,
	addTime,
	updateTime,
	dentistGroupMembers,
	esname,
	pinyin,
	dentist;

}
