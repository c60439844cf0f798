/*
 * Lists coupon field names as BaseTypeField constants, from container through addTime.
 */
package com.zenrovel.thor.api.coupon.dto;

import com.zenrovel.thor.api.BaseTypeField;

public enum  CouponTypeField implements BaseTypeField{
	container,
	refModelPk,
	id,
	money,
	desc,
	type,
	addTime
}
