/*
 * Three ConditionField constants: dentistId, dentistGroupId and id, in declaration order.
 */
package com.zenrovel.thor.api.dentistGroupMember.dto;

import com.zenrovel.thor.api.ConditionField;

public enum DentistGroupMemberConditionField  implements ConditionField {


	dentistId,
	dentistGroupId,
	id;

}
