/*
 * Eight BaseTypeField constants; addtime is spelled all lower case, as in
 * DentistOperatorTypeField, while the other enums here use addTime.
 */
package com.zenrovel.thor.api.dentistInvite.dto;

import com.zenrovel.thor.api.BaseTypeField;

public enum DentistInviteTypeField  implements BaseTypeField {


	container,
	refModelPk,
	id,
	fromDentistid,
	invitedDentistid,
	addtime,
	fromDentist,
	invitedDentist;

}
