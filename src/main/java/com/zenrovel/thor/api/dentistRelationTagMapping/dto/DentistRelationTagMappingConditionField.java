/*
 * Four ConditionField constants; each also appears by name in DentistRelationTagMappingTypeField.
 */
package com.zenrovel.thor.api.dentistRelationTagMapping.dto;

import com.zenrovel.thor.api.ConditionField;

public enum DentistRelationTagMappingConditionField  implements ConditionField {


	id,
	relationTagId,
	dentistId,
	relationId;

}
