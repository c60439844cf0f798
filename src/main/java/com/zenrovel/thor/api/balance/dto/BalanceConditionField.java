/*
 * Lists the three balance fields that QueryRequest conditions can name.
 */
package com.zenrovel.thor.api.balance.dto;

import com.zenrovel.thor.api.ConditionField;

public enum BalanceConditionField implements ConditionField {
	dentistId,
	dentist_username,
	dentist_realname;
}
