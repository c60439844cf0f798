/*
 * Four ConditionField constants; valueOf matches coupon_type only with its exact underscore
 * spelling.
 */
package com.zenrovel.thor.api.dentistCoupon.dto;

import com.zenrovel.thor.api.ConditionField;

public enum DentistCouponConditionField  implements ConditionField {


	dentistId,
	id,
	coupon_type,
	status;

}
