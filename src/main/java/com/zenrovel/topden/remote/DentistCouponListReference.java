/*
 * Keeps List<DentistCoupon> as a runtime generic type so fastjson can parse coupon query results
 * into it.
 */
package com.zenrovel.topden.remote;

import com.alibaba.fastjson.TypeReference;
import com.zenrovel.topden.data.bean.DentistCoupon;

import java.util.List;

class DentistCouponListReference extends TypeReference<List<DentistCoupon>> {

}
