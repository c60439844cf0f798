/*
 * Eight BaseTypeField constants; relation and dentistRelationTag come last, after relationId and
 * relationTagId.
 */
package com.zenrovel.thor.api.dentistRelationTagMapping.dto;

import com.zenrovel.thor.api.BaseTypeField;

public enum DentistRelationTagMappingTypeField  implements BaseTypeField {


	container,
	refModelPk,
	id,
	dentistId,
	relationId,
	relationTagId,
	relation,
	dentistRelationTag;

}
