/*
 * Marker interface for the coupons screen. It declares no methods.
 */
package com.zenrovel.topden.ui.account.coupons;

public interface CouponsView {

}
