/*
 * Lists the two coupon fields, money and id, that conditions can name.
 */
package com.zenrovel.thor.api.coupon.dto;

import com.zenrovel.thor.api.ConditionField;

public enum CouponConditionField implements ConditionField {
	money,
	id;
}
