/*
 * Twelve BaseTypeField constants; the last three, relationCnt, relations and relationIds, share
 * the relation prefix.
 */
package com.zenrovel.thor.api.dentistRelationTag.dto;

import com.zenrovel.thor.api.BaseTypeField;

public enum DentistRelationTagTypeField  implements BaseTypeField {


	container,
	refModelPk,
	id,
	dentistId,
	tagName,
	addTime,
	tagType,
	bookTagId,
	clinicId,
	relationCnt,
	relations,
	relationIds;

}
