/*
 * Seven BaseTypeField constants, with dentistid, optid and addtime all written in lower case.
 */
package com.zenrovel.thor.api.dentistOperator.dto;

import com.zenrovel.thor.api.BaseTypeField;

public enum DentistOperatorTypeField  implements BaseTypeField {


	container,
	refModelPk,
	id,
	dentistid,
	optid,
	addtime,
	dentist;

}
