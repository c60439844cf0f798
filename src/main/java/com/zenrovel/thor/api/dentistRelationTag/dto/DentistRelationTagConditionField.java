/*
 * Three ConditionField constants; tagName is the only one that is not an id name.
 */
package com.zenrovel.thor.api.dentistRelationTag.dto;

import com.zenrovel.thor.api.ConditionField;

public enum DentistRelationTagConditionField  implements ConditionField {


	dentistId,
	id,
	tagName;

}
