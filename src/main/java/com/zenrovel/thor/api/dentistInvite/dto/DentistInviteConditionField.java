/*
 * Three ConditionField constants; fromDentistid and invitedDentistid end in lower-case id, so
 * valueOf needs that spelling.
 */
package com.zenrovel.thor.api.dentistInvite.dto;

import com.zenrovel.thor.api.ConditionField;

public enum DentistInviteConditionField  implements ConditionField {


	id,
	fromDentistid,
	invitedDentistid;

}
