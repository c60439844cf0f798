/*
 * Ten BaseTypeField constants, opening with container and refModelPk like every TypeField enum
 * shown here.
 */
package com.zenrovel.thor.api.dentistCoupon.dto;

import com.zenrovel.thor.api.BaseTypeField;

public enum DentistCouponTypeField  implements BaseTypeField {


	container,
	refModelPk,
	id,
	dentistId,
	couponId,
	status,
	isReturn,
	addTime,
	dentist,
	coupon;

}
