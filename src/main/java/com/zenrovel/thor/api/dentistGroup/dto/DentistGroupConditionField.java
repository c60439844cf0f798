/*
 * Four ConditionField constants; dentistGroupMembers_dentistId joins a DentistGroupTypeField
 * constant name to dentistId.
 */
package com.zenrovel.thor.api.dentistGroup.dto;

import com.zenrovel.thor.api.ConditionField;

public enum DentistGroupConditionField  implements ConditionField {


	masterId,
	dentistGroupMembers_dentistId,
	esname,
	id;

}
