/*
 * Two ConditionField constants, dentistid and optid, both spelled entirely in lower case.
 */
package com.zenrovel.thor.api.dentistOperator.dto;

import com.zenrovel.thor.api.ConditionField;

public enum DentistOperatorConditionField  implements ConditionField {


	dentistid,
	optid;

}
