/*
 * Two ConditionField constants, id and dentistId, declared in that order.
 */
package com.zenrovel.thor.api.dentistFreeCall.dto;

import com.zenrovel.thor.api.ConditionField;

public enum DentistFreeCallConditionField  implements ConditionField {


	id,
	dentistId;

}
