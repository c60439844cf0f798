/*
 * Lists balance field names as BaseTypeField constants, including container and refModelPk.
 */
package com.zenrovel.thor.api.balance.dto;

import com.zenrovel.thor.api.BaseTypeField;

public enum  BalanceTypeField implements BaseTypeField{
	container,
	refModelPk,
	id,
	balance,
	balanceType,
	dentistId,
	dentist
}
